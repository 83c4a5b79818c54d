/*
 * Drives the in-app web page screen end to end: a logged-in launch, a tap on the first home
 * banner, then checks on the title, the loaded address, the progress bar, certificate errors,
 * in-page links and the back button. The test calls the screen's web clients directly through the
 * Robolectric shadow and pushes history entries by hand, so that the back button has pages to walk
 * through.
 */
package com.learn.assistant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.learn.assistant.R;
import com.learn.assistant.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestCase {

    @Test
    public void aHomeBannerOpensItsPageAndBackGoesThroughTheHistoryBeforeClosing() {
        String page = server.url() + "/articles/1.html";
        String link = server.url() + "/articles/2.html";
        login("student01", "123456");
        Activity main = launch();
        // The first banner's picture, once the home page has its banners from the server.
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        // Banners arrive from the server asynchronously, so the click waits until the pager has at
        // least one child view.
        waitFor(() -> pages.getChildCount() > 0);
        click(pages.getChildAt(0));
        WebViewActivity screen = (WebViewActivity) nextScreen();

        assertEquals("2025年自考报名指南", ((TextView) screen.findViewById(R.id.common_title_tv)).getText().toString());
        // The X5 stand-in hands the page to Android's WebView; Robolectric's engine records it, and the
        // load is reported through the clients the stand-in set on it.
        android.webkit.WebView engine = (android.webkit.WebView) ((ViewGroup) screen.findViewById(R.id.wv)).getChildAt(0);
        ShadowWebView web = shadowOf(engine);
        assertEquals(page, web.getLastLoadedUrl());
        ProgressBar bar = screen.findViewById(R.id.progressBar);
        // Progress is reported through the chrome client the screen installed; a value of 40
        // should both show the bar and set it to 40.
        web.getWebChromeClient().onProgressChanged(engine, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        web.getWebViewClient().onPageFinished(engine, page);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Entries are pushed by hand so that, once the link below is added, the shadow's history
        // holds two pages for the back button to walk.
        web.pushEntryToHistory(page);
        // A page with a bad certificate is not shown.
        boolean[] cancelled = {false};
        // Only cancel is overridden, so the flag records whether the client refused the page
        // rather than going on with it.
        web.getWebViewClient().onReceivedSslError(engine, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, page));
        assertTrue(cancelled[0]);

        // A link opens in the same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(engine, link));
        assertEquals(link, web.getLastLoadedUrl());
        web.pushEntryToHistory(link);

        // With history behind it, the first back press should go back once and keep the screen
        // open; the second should finish it.
        click(screen.findViewById(R.id.common_back_iv));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        click(screen.findViewById(R.id.common_back_iv));
        assertTrue(screen.isFinishing());
    }
}
