/*
 * Shows a web page in a QbSdk WebView, with the given title, a load progress bar and in-page
 * navigation. initView injects the url and title extras, sets the title, configures the WebView
 * and starts loading pageUrl, then hooks window layout changes. Two inner clients drive the
 * progress bar: one shows it below 100 and hides it at 100, the other hides it whenever a page
 * finishes. Back, from the title icon or the system key, steps back through page history before
 * closing, and the lifecycle methods pass pause, resume and destroy on to the WebView.
 */
package com.learn.assistant.web;

import android.graphics.PixelFormat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renvenia.lib.common.base.BaseActivity;
import com.learn.assistant.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : webView界面
 * </pre>
 */
@Route(path = "/webView/activity")
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.common_title_tv)
    TextView mTitleTv;                                        //标题
    @BindView(R.id.wv)
    WebView mWebView;                                               //webView界面
    @BindView(R.id.progressBar)
    ProgressBar mPb;                                                //页面加载进度

    @Autowired(name = "url")
    String pageUrl;                                                 //网页Url
    @Autowired(name = "title")
    String pageTitle;                                               //网页标题

    private WebSettings webSettings;
    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        // Runs before showTitle and setupWebView, which read pageTitle and pageUrl.
        injectExtras();
        showTitle();
        setupWebView();
        hideQqBrowserText();
    }

    /**
     * 布局变化时隐藏带有"QQ浏览器"文字的视图
     */
    private void hideQqBrowserText() {
        // Checks on every layout pass of the window, since the matching view may only appear after
        // initView; only the first match is hidden. FIND_VIEWS_WITH_TEXT matches
        // case-insensitively on contained text.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<View>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView.size() > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });
    }

    private void injectExtras() {
        ARouter.getInstance().inject(this);
    }

    /**
     * 初始化配置webView
     */
    private void setupWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);                             //启用JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);         //允许JS自动打开窗口
        webSettings.setAllowFileAccess(true);                               //设置可以访问文件
        webSettings.setSupportZoom(true);                                   //支持缩放
        webSettings.setBuiltInZoomControls(true);                           //设置支持缩放
        webSettings.setUseWideViewPort(true);                               //将图片调整到适合webView的大小
        webSettings.setSupportMultipleWindows(true);                        // 多窗口
        webSettings.setDefaultTextEncodingName("utf-8");                    //设置编码格式
        webSettings.setAppCacheEnabled(true);                               //开启APP Cache 功能
        webSettings.setDomStorageEnabled(true);                             //开启Dom Storage功能
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);                     //缓存最大容量
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);                //不使用缓存，只加载网络
        // Either client can hide the progress bar; see onProgressChanged and onPageFinished.
        mWebView.setWebChromeClient(new ProgressChromeClient());            //页面加载进度
        mWebView.setWebViewClient(new PageWebViewClient());                 //页面加载完成之后设置
        mWebView.loadUrl(pageUrl);
    }

    /**
     * 显示标题
     */
    private void showTitle() {
        mTitleTv.setText(pageTitle);
    }

    @OnClick(R.id.common_back_iv)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * 页面加载进度
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value, such as 40, shows it and sets it to 40,
            // so the bar reappears when a new page starts loading.
            if (newProgress == 100) {
                mPb.setVisibility(View.INVISIBLE);
            } else {
                mPb.setVisibility(View.VISIBLE);
                mPb.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 页面加载完成后隐藏加载进度
     */
    private class PageWebViewClient extends WebViewClient {
        /**
         * Every link loads in this same WebView instead of going to another app; returning true
         * tells the WebView the load was handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding to the page.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Hides the bar even when progress never reported 100.
            mPb.setVisibility(View.INVISIBLE);
            super.onPageFinished(webView, url);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order: stop loading, remove children, detach the client, stop cookie
        // sync, then destroy; the field is cleared because the view is unusable after destroy. Any
        // failure is only printed, and finally still calls super.onDestroy as the Activity
        // contract requires.
        try {
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.removeAllViewsInLayout();
                mWebView.removeAllViews();
                mWebView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                mWebView.destroy();
                mWebView = null;

            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume and pause on to the WebView so it resumes and pauses its
        // own work with the screen.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // canGoBack is true while the history holds a page before the current one; otherwise the
        // activity closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
