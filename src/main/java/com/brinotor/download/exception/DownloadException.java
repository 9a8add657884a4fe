/*
 * A checked exception that carries an int type code beside its message, so callers can handle a
 * download failure by its kind. The code is fixed at construction, read back through
 * getExceptionType and printed by toString together with the message.
 */
package com.brinotor.download.exception;

/**
 * 下载异常，exceptionType 说明出错的环节
 */
public class DownloadException extends Exception {

    private static final long serialVersionUID = 3190452786134707453L;

    /** 服务器返回的状态码不在 2xx 之内 */
    public static final int TYPE_RESPONSE_CODE = 0;
    /** 读写数据时的 IO 错误 */
    public static final int TYPE_IO = 2;
    /** 目标文件打不开（权限、存储不可用），重试无用 */
    public static final int TYPE_FILE_NOT_FOUND = 4;
    /** 连接超时 */
    public static final int TYPE_CONNECT_TIMEOUT = 7;
    /** 读取超时 */
    public static final int TYPE_SOCKET_TIMEOUT = 8;
    /** 链接格式错误 */
    public static final int TYPE_MALFORMED_URL = 9;
    /** 协议错误 */
    public static final int TYPE_PROTOCOL = 10;
    /** 文件创建、改名或长度校验失败 */
    public static final int TYPE_FILE = 11;

    /**
     * Whatever int the constructor gets is kept, including values that match none of the constants
     * above.
     */
    private final int exceptionType;

    public DownloadException(int exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    @Override
    public String toString() {
        // Example: type 4 with message "denied" prints DownloadException{exceptionType=4,
        // message=denied}.
        return "DownloadException{exceptionType=" + exceptionType + ", message=" + getMessage() + '}';
    }
}
