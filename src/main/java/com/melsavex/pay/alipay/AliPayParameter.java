/*
 * Alipay parameters: AliPayHandler passes payInfo as the order string to PayTask.payV2, and title
 * is carried alongside.
 */
package com.melsavex.pay.alipay;

import com.melsavex.pay.YQPayParameter;

public class AliPayParameter extends YQPayParameter {

    private String payInfo;
    private String title;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
