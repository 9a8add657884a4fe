/*
 * Serializable wrapper for one RegActivity, which pairs a status code with two Info blocks of the
 * same shape. Each Info holds an image URL, a message, a button text and an int action type. Which
 * block applies depends on status, as described on RegActivity; this code itself only stores the
 * values.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetGiftActivityBean implements Serializable {

    private static final long serialVersionUID = -5384398157967539215L;
    /**
     * A single object, not a list; it is null until set.
     */
    private RegActivity regActivitys;

    public RegActivity getRegActivitys() {
        return regActivitys;
    }

    public void setRegActivitys(RegActivity regActivitys) {
        this.regActivitys = regActivitys;
    }

    /**
     * status 1 shows bootInfo, 3 completeInfo, 4 nothing.
     */
    public static class RegActivity implements Serializable {

        private static final long serialVersionUID = 5680764317511566770L;
        /**
         * Stored as given, so values other than those listed pass through unchanged.
         */
        private int status;
        /**
         * Both blocks can be set at once; status, not this class, decides which one is used.
         */
        private Info bootInfo;
        private Info completeInfo;

        public int getStatus() {
            return status;
        }

        public Info getBootInfo() {
            return bootInfo;
        }

        public Info getCompleteInfo() {
            return completeInfo;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setBootInfo(Info bootInfo) {
            this.bootInfo = bootInfo;
        }

        public void setCompleteInfo(Info completeInfo) {
            this.completeInfo = completeInfo;
        }

        /**
         * One type shared by both blocks.
         */
        public static class Info implements Serializable {

            private static final long serialVersionUID = -4466941446023944608L;
            private String imageUrl;
            private String msg;
            private String buttonTxt;
            /**
             * Stored as an int with no check; it defaults to 0.
             */
            private int actionType;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getMsg() {
                return msg;
            }

            public String getButtonTxt() {
                return buttonTxt;
            }

            public int getActionType() {
                return actionType;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setButtonTxt(String buttonTxt) {
                this.buttonTxt = buttonTxt;
            }

            public void setActionType(int actionType) {
                this.actionType = actionType;
            }
        }
    }
}
