package com.soltetia.cartoon.util;

/**
 * 谷歌支付
 */
public class IabResult {
    int response;
    String message;

    /**
     * 构造函数
     * @param response 错误代码
     * @param message  错误简介
     */
    public IabResult(int response, String message) {
        this.response = response;
        // A null or whitespace-only message is replaced by the description of the code alone.
        // Otherwise the description is appended, e.g. "Timeout" becomes "Timeout (response:
        // <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        }
        else{
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    /**
     * 获取错误简介
     * @return 错误简介
     */
    public String getMessage() { return message; }

    /**
     * 获取错误代码
     * @return 错误代码
     */
    public int getResponse() { return response; }

    /**
     * 是否成功
     * @return 是否成功
     */
    public boolean isSuccess() { return response == 0; }

    /**
     * 是否失败
     * @return  是否失败
     */
    public boolean isFailure() { return !isSuccess(); }

    /**
     * 返回内容
     * @return 内容
     */
    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
