/*
 * Carries one failed page load as a url and an error code string on top of the fields LogRecord
 * supplies. Both are plain stored values with no checks, and each stays null until set.
 */
package com.soltetia.cartoon.bean;

/**
 * One comic page that failed to load, for the reading error log: its address and error code, with
 * the common fields of LogRecord.
 */
public class ReadErrorLog extends LogRecord {
    private static final long serialVersionUID = 1L;
    private String url;
    private String error_code;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
}
