// Stand-in for the Baijiayun player SDK's BJYPlayerSDK: process-wide settings of the replay player.
package com.baijiayun;

import android.app.Application;

public class BJYPlayerSDK {
    /** Domain the replay rooms are served from; set by the last build(). */
    public static String customDomain;

    public static class Builder {
        private String domain;

        public Builder(Application application) {
        }

        public Builder setCustomDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /** The stand-in plays nothing, so there is nothing to decrypt. */
        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        public BJYPlayerSDK build() {
            customDomain = domain;
            return new BJYPlayerSDK();
        }
    }
}
