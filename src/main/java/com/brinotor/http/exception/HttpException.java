/*
 * Exception for one failed request. It carries a fixed failure type plus, depending on the
 * constructor, an HTTP status, an error code, a user-facing message and an underlying throwable.
 * The constructors differ only in which of status and error code they fill; setException attaches
 * the underlying failure afterwards and links it as the standard cause.
 */
package com.brinotor.http.exception;

/**
 * Failure of one request. The type tells where it failed:
 * <ul>
 * <li>0 the request could not be built (bad url, unsupported method)</li>
 * <li>1 protocol error</li>
 * <li>2 I/O error while sending or reading</li>
 * <li>5 the request was cancelled</li>
 * <li>7 the answer was read but carries an error code, or could not be parsed (error code and
 * message set)</li>
 * <li>8 the server answered with a status that is not 2xx (status code set)</li>
 * <li>9 connect timeout</li>
 * <li>10 read timeout</li>
 * <li>11 no connection could be made, or another unexpected failure</li>
 * </ul>
 * getErrorMessage is the text meant for the user; without an explicit one it is the message given
 * to the constructor.
 */
public class HttpException extends Exception {

    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_PROTOCOL = 1;
    public static final int TYPE_IO = 2;
    public static final int TYPE_CANCELLED = 5;
    public static final int TYPE_CUSTOM = 7;
    public static final int TYPE_STATUS = 8;
    public static final int TYPE_CONNECT_TIMEOUT = 9;
    public static final int TYPE_READ_TIMEOUT = 10;
    public static final int TYPE_CONNECT = 11;

    private final int exceptionType;
    /**
     * Stays 0 unless the status constructor is used.
     */
    private int statusCode;
    /**
     * Null when the two-argument constructor is used.
     */
    private String errorCode;
    private String errorMessage;
    private Throwable exception;

    public HttpException(int exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
        this.errorMessage = message;
    }

    public HttpException(int exceptionType, String errorCode, String errorMessage) {
        super(errorMessage);
        this.exceptionType = exceptionType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public HttpException(int exceptionType, int statusCode, String message) {
        super(message);
        this.exceptionType = exceptionType;
        this.statusCode = statusCode;
        // The status is also exposed as error code text: 404 gives errorCode "404".
        this.errorCode = String.valueOf(statusCode);
        this.errorMessage = message;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    /**
     * HTTP status of the answer, 0 when no answer was received.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Keeps the underlying failure; it also becomes the cause when none was set yet.
     */
    public void setException(Throwable exception) {
        this.exception = exception;
        // getCause is null until a cause is set, so initCause runs once; a second call replaces
        // only the exception field. The self check avoids initCause's IllegalArgumentException,
        // and the catch covers a cause already set to null, which getCause also reports as null.
        if (exception != null && getCause() == null && exception != this) {
            try {
                initCause(exception);
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
