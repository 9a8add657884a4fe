/*
 * Holds one parsed API envelope: the payload kept as raw text, or an ErrorResponse with a code,
 * subCode and message. Nothing in the class keeps the two fields exclusive, so a reader should
 * test errorResponse for null rather than assume only one is set. Because the payload stays text,
 * each listener parses it a second time into its own type.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Envelope of every API answer: {"response": ...} on success, {"errorResponse": {"code": ..,
 * "subCode": .., "message": ..}} on failure. response keeps the JSON text of the payload (object,
 * array or plain value) so the listener can read it into its own type.
 */
public class MHRResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An array payload such as [1,2] is held as the text "[1,2]" and must be parsed again by the
     * reader.
     */
    private String response;
    private ErrorResponse errorResponse;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    /**
     * Failure details; code reads 0 when the payload leaves it out.
     */
    public static class ErrorResponse implements Serializable {
        private static final long serialVersionUID = 1L;

        private int code;
        /**
         * subCode is a String while code is an int, so the two are compared in different ways.
         */
        private String subCode;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getSubCode() {
            return subCode;
        }

        public void setSubCode(String subCode) {
            this.subCode = subCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
