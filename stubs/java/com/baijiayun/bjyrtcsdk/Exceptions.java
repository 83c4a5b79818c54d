// Stand-in for the Baijiayun RTC SDK's Exceptions: failures a session reports by throwing.
package com.baijiayun.bjyrtcsdk;

public class Exceptions {
    public static class SessionConnectException extends Exception {
        public SessionConnectException(String message) {
            super(message);
        }
    }
}
