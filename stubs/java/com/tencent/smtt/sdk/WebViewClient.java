// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient: the page callbacks the stand-in WebView hands on from Android's WebView.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    /** false: the WebView loads the link itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** A page with a bad certificate is not loaded. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onPageFinished(WebView view, String url) {
    }
}
