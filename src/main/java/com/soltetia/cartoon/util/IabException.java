package com.soltetia.cartoon.util;

/**
 * 谷歌支付
 */
public class IabException extends Exception {
    IabResult result;

    /**
     * 构造函数
     * @param response  错误代码
     * @param message   错误简介
     */
    public IabException(int response, String message) {
        // Wraps the code and message in an IabResult, so the same description rules apply.
        this(new IabResult(response, message));
    }

    /**
     * 重载构造函数
     * @param r 结果
     */
    public IabException(IabResult r) {
        this(r, null);
    }

    /**
     * 重载构造函数
     * @param response  错误代码
     * @param message   错误简介
     * @param cause     原因
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * 重载构造函数
     * @param r     结果
     * @param cause 原因
     */
    public IabException(IabResult r, Exception cause) {
        // The result must not be null. Its message becomes the exception message, so getMessage()
        // already includes the response description.
        super(r.getMessage(), cause);
        result = r;
    }

    /**
     * 获取结果
     * @return 结果
     */
    public IabResult getResult() { return result; }
}
