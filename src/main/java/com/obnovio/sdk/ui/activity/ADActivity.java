/*
 * Shows a web page passed in the launching intent inside a WebView with a title bar, a back button
 * and a close button. onCreate binds the views, configures the WebView, and reads the URL, title
 * and origin flag from the intent. It closes at once if the URL is empty; otherwise it calls init,
 * which picks the title and starts loading. The title set in init is replaced by the page's own
 * title whenever the WebChromeClient reports one. The title-bar back button and the hardware back
 * key share one rule: step back through WebView history, except on yuesaoActivity pages, which
 * close instead.
 */
package com.obnovio.sdk.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.monitor.DrawableIds;
import app.monitor.LayoutRes;

import app.common.UserPrefs;

import base.BaseActivity;

/**
 * 加载广告的
 */
public class ADActivity extends BaseActivity {
    /**
     * Bound or read in onCreate; url is read again later by init and the back handlers, which is
     * safe only because onCreate finishes early when it is empty.
     */
    public WebView webView;
    public RelativeLayout backLayout;
    public RelativeLayout closeLayout;
    public ImageView adImage;
    public TextView titleView;
    public String url;
    public String title;
    public Context context;
    public WebSettings webSettings;

    /**
     * Set from the is_from_activity_page extra; onKeyDown uses it to close the page on any key
     * other than back.
     */
    public boolean fromActivityPage;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    /**
     * 开启硬件加速
     */
    public final void enableHardwareAcceleration() {
        try {
            // Build.VERSION.SDK holds the API level as a string, so it is parsed first; any parse
            // or window failure is swallowed and the page runs without the flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void initListener() {

    }

    public final void init() {

        // Whenever the loaded page reports its document title, that title overwrites whatever init
        // put in the title bar, including the fixed yuesaoActivity title.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleView != null) {
                    titleView.setText(title);
                }

            }
        });
        // URLs containing yuesaoActivity get a fixed title in place of the intent title; with no
        // intent title and no match, the bar keeps its inflated text until the page reports one.
        if (url.contains("yuesaoActivity")) {  //控制月嫂界面的标题
            titleView.setText("月嫂服务");
        } else {
            if (!TextUtils.isEmpty(title)) {
                // Length is counted in bytes of the default charset, which is UTF-8 on Android. A
                // title of 21 Chinese characters (63 bytes) therefore drops to 12sp, while 20
                // characters (60 bytes) keeps 16sp; both sizes allow two lines.
                if (title.getBytes().length > 60) {
                    titleView.setText(title);
                    titleView.setTextSize(12);
                    titleView.setMaxLines(2);
                } else {
                    titleView.setText(title);
                    titleView.setTextSize(16);
                    titleView.setMaxLines(2);
                }
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutRes.adActivity);
        webView = (WebView) findViewById(DrawableIds.webView);
        backLayout = (RelativeLayout) findViewById(DrawableIds.backLayout);
        titleView = (TextView) findViewById(DrawableIds.titleText);
        adImage = (ImageView) findViewById(DrawableIds.adImage);
        closeLayout = (RelativeLayout) findViewById(DrawableIds.closeLayout);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // Cached copies are used whenever present, even if stale; the network is used only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Every callback defers to the default WebViewClient, so its only effect is that links the
        // page opens load inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }
        });
        // The extras read here are title_name for the bar, web_view_url for the page and
        // is_from_activity_page for key handling.
        title = getIntent().getStringExtra("title_name");

        url = getIntent().getStringExtra("web_view_url");
        // 附加用户标识
        if (!TextUtils.isEmpty(url) && url.contains("xybao") && !TextUtils.isEmpty(UserPrefs.getUserId(context))) {
        	url = url + "&ext=" + UserPrefs.getUserId(context);
        }
        adImage.setVisibility(View.GONE);
        fromActivityPage = getIntent().getBooleanExtra("is_from_activity_page", false);
        // Closing before init means init and both click handlers can rely on url being non-empty.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        enableHardwareAcceleration();
        init();
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (webView != null && webView.canGoBack()) {
                    if (url.contains("yuesaoActivity")) { //控制月嫂页面的返回
                        finish();
                    } else {
                        webView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detaching and clearing the WebView before destroy() leaves no view in the hierarchy
            // that still points at the destroyed WebView.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the title-bar button. Both fromActivityPage branches just
        // finish, and returning true consumes the key so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                if (url.contains("yuesaoActivity")) {
                    finish();
                } else {
                    webView.goBack();
                }
            } else {
                if (fromActivityPage) {
                    finish();

                } else {
                    finish();

                }
            }
            return true;
        } else {
            // Any other key closes the page when it was opened from an activity page, and the key
            // still goes to the default handler afterwards.
            if (fromActivityPage) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
