// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslErrorHandler: the stand-in WebView hands cancel() on to Android's SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * Only cancel() exists here; X5's SslErrorHandler also has proceed() to load the page anyway.
     */
    void cancel();
}
