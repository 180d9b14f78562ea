/*
 * Shows a web page in a WebView built in code. start puts the title and url into the intent extras
 * and adds NEW_TASK for contexts that are not activities. onCreate finishes at once without a
 * non-empty url; otherwise it creates the WebView, loads the url and sets the title.
 * ActivityWebViewClient switches the progress bar and error layout on page start, finish and
 * error. ProgressWebChromeClient hides the bar at 100 percent, and onDestroy detaches and destroys
 * the WebView.
 */
package com.xyz.clean.master;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.helper.SystemInfoUtils;

import java.lang.ref.WeakReference;

/**
 * WebView 页，用于展示条款、隐私政策等 H5 页面。
 * 通过静态 start() 启动，需在 Intent extras 中传入 url 与可选 title。
 */
public class WebViewActivity extends BaseActivity {

    private String url;
    private FrameLayout webLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout errorTips;

    /**
     * Start the WebViewActivity with the provided title and URL.
     */
    public static void start(Context context, String title, String url) {
        // The application context is used only to name the target component.
        Intent intent = new Intent(context.getApplicationContext(), WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, so Android requires
            // this flag there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // With no url extra, or an empty one, there is nothing to show, so the activity closes at
        // once.
        if (bundle == null || !bundle.containsKey("url")) {
            finish();
            return;
        }

        this.url = bundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // Immersive mode is applied before the layout is inflated.
        SystemInfoUtils.setImmersiveMode(this);
        setContentView(R.layout.webview_activity);
        webLayout = (FrameLayout) findViewById(R.id.web_layout);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        errorTips = (LinearLayout) findViewById(R.id.ll_error_tips);

        initWebView();
        loadUrl();

        String title = bundle.getString("title");
        // The title is null when no "title" extra was passed.
        setTitle(title);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {

        // Built with the application context instead of the activity and added to web_layout by
        // code, filling it in both directions.
        webView = new WebView(getApplicationContext());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webLayout.addView(
                webView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);
        // 1024 × 1024 × 8 = 8388608 bytes, kept under the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);      //open h5 html app cache
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The page client keeps the activity through a weak reference, while the chrome client
        // keeps a direct reference.
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setWebChromeClient(new ProgressWebChromeClient(this));

    }

    private void loadUrl() {
        if (this.webView != null) {
            // Called after initWebView, so the view exists and the url was already checked as
            // non-empty.
            this.webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {

        // webView is still null when onCreate returned early, and this guard skips cleanup then.
        if (this.webView != null) {
            SystemInfoUtils.removeWebViewJsInterfaces(webView);
            webView.setWebChromeClient(null);
            // Clients are cleared and the view is removed from its parent first. Loading is
            // stopped next, and destroy comes last, once the view is detached.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();

            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }

    static class ProgressWebChromeClient extends WebChromeClient {

        final WebViewActivity activity;

        ProgressWebChromeClient(WebViewActivity webActivity) {
            this.activity = webActivity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Only hides the bar at 100. onPageStarted shows it again for the next page.
            if (newProgress == 100) {
                activity.progressBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    class ActivityWebViewClient extends WebViewClient {

        WeakReference<WebViewActivity> activityRef;

        ActivityWebViewClient(WebViewActivity webActivity) {
            activityRef = new WeakReference<>(webActivity);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // Returning null lets the WebView load each request itself.
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Does nothing once the activity has been collected, and every callback below repeats
            // this check.
            WebViewActivity tempActivity = activityRef.get();

            if (tempActivity != null) {
                tempActivity.progressBar.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            WebViewActivity tempActivity = activityRef.get();

            if (tempActivity != null) {
                tempActivity.progressBar.setVisibility(View.GONE);

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            WebViewActivity tempActivity = activityRef.get();

            if (tempActivity != null) {
                // Shows the error layout and hides both the page and the progress bar.
                tempActivity.errorTips.setVisibility(View.VISIBLE);

                if (tempActivity.webView != null) {
                    tempActivity.webView.setVisibility(View.GONE);
                }
                tempActivity.progressBar.setVisibility(View.GONE);

            }
        }

        /**
         * 证书校验失败时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            if (null != handler) {
                handler.cancel();
            }
        }
    }
}
