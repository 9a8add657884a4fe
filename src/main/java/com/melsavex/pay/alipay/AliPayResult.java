/*
 * Copies the resultStatus, result and memo entries of an Alipay payV2 result map into fields, so
 * the outcome can be read, passed around or serialized.
 */
package com.melsavex.pay.alipay;

import java.io.Serializable;
import java.util.Map;

/**
 * The result map of PayTask.payV2 read into its three keys. resultStatus is the Alipay status
 * code, e.g. "9000" paid, "8000" processing, "6001" cancelled.
 */
public class AliPayResult implements Serializable {

    private static final long serialVersionUID = -5774871774606463514L;

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map, or a missing key, leaves the matching field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Missing fields print as null inside the braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
