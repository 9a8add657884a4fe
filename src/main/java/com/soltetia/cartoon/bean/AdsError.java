/*
 * Adds four string fields for a failed ad request to the common fields inherited from LogRecord.
 * All of them are plain getters and setters with no checks.
 */
package com.soltetia.cartoon.bean;

/**
 * One failed ad request, for the ads_error log: the address, the parameters sent and the error code
 * and text, with the common fields of LogRecord.
 */
public class AdsError extends LogRecord {
    private static final long serialVersionUID = 1L;
    private String url;
    /**
     * The underscored field and accessor names are kept as they are. Renaming them changes the
     * accessor names that callers use.
     */
    private String error_param;
    private String error_code;
    private String error_desc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getError_param() {
        return error_param;
    }

    public void setError_param(String error_param) {
        this.error_param = error_param;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }
}
