/*
 * Shows a web page inside the app. onCreate reads the page address and heading from the launching
 * intent's "arg_url" and "arg_title" extras, loads the page, and wires up a progress bar, a
 * heading and a back button. PageWebViewClient keeps link navigation inside the same WebView.
 * TitleChromeClient copies each received page title into the Activity title, and its anonymous
 * subclass in onCreate drives the progress bar. The back key steps through WebView history first
 * and falls back to default Activity handling only when there is no earlier page.
 */
package com.fenlato.screenrecorder.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.ui.listener.ClickHandler;
import com.fenlato.screenrecorder.R;

public class WebViewActivity extends Activity {

    public WebView webView;
    public ProgressBar progressBar;
    public static final int zero = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.loadPorgressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        // With no WebViewClient set, a tapped link is handed to the system to pick a handler app;
        // PageWebViewClient loads it here instead.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new TitleChromeClient());
        webView.loadUrl(getIntent().getStringExtra("arg_url"));

        // This replaces the chrome client set above with one that keeps its title callback. From
        // here on, progress callbacks drive the bar.
        webView.setWebChromeClient(new TitleChromeClient() {
            @Override public final void onProgressChanged(WebView view, int newProgress) {
                // Exactly 100 hides the bar; any other value shows it and sets it, so a value of
                // 40 leaves a visible bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        ((TextView) findViewById(R.id.title))
                .setText(getIntent().getStringExtra("arg_title"));
        findViewById(R.id.backBtn)
                .setOnClickListener(new ClickHandler(1, this));
    }

    // ── WebViewClient that keeps every navigation inside this WebView
    public final class PageWebViewClient extends WebViewClient {

        /**
         * WebResourceRequest exists only from API 21, so this overload serves those levels;
         * returning true after loadUrl tells the WebView that the navigation was already handled
         * in this view.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView", "stater");
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "adsfdsf");
        }
    }

    // ── WebChromeClient (updates the Activity title)
    public class TitleChromeClient extends WebChromeClient {
        @Override public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }
        /**
         * Not final, so the anonymous subclass in onCreate can replace it; here it only passes the
         * call through.
         */
        @Override public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }

    // ── Back key navigates back in the WebView history when possible
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the Activity is not finished while the WebView still
        // has earlier pages.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
