// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient: the load progress the stand-in WebView hands on from Android's WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
