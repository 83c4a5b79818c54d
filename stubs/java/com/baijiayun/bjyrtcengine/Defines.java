// Stand-in for the Baijiayun RTC engine's Defines: error kinds and state codes an adapter reports.
package com.baijiayun.bjyrtcengine;

public class Defines {
    public enum BJYRtcErrors {
        NOT_FOUND_TOKEN, NULL_OBJECTS, INVALID_PARAMS, DYNAMIC_ERROR;

        /** Details of a DYNAMIC_ERROR, filled in just before it is reported. */
        private int errCode;
        private String errDescription;
        private int serverErrCode;

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public void setErrDescription(String errDescription) {
            this.errDescription = errDescription;
        }

        public void setServerErrCode(int serverErrCode) {
            this.serverErrCode = serverErrCode;
        }
    }

    public static class BJYRtcCommon {
        public enum BJYStateCode {
            BJY_PREVIEW_ACCEPTED, BJY_PREVIEW_AFTER_SWITCH
        }
    }
}
