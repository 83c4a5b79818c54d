// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslError: the certificate error Android's WebView reported.
package com.tencent.smtt.export.external.interfaces;

/**
 * This stub makes SslError a class built on Android's SslError; in X5 it is an interface.
 */
public class SslError extends android.net.http.SslError {

    public SslError(android.net.http.SslError error) {
        super(error.getPrimaryError(), error.getCertificate(), error.getUrl());
    }
}
