// Stand-in for OkGo's com.lzy.okgo.cache.CacheMode (only the mode the app sets).
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE exists here, while OkGo also has DEFAULT and the read-cache modes.
     */
    NO_CACHE
}
