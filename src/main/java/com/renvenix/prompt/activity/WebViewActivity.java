/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript and DOM storage on,
 * opening tapped links in the same view. Loading happens only when AppGlobal.isNetwork reports a
 * connection and the URL is non-empty. The request is sent with no-cache headers and the cache is
 * cleared after each page, so each visit fetches the page again.
 */
package com.renvenix.prompt.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private String viewUrl = "";
    private ImageView imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        webView = (WebView) findViewById(R.id.webView);
        // When the extra is absent this is null, and the isEmpty call below throws; the catch
        // block logs it and the page stays blank.
        viewUrl = getIntent().getStringExtra("url");
        imBack = (ImageView) findViewById(R.id.image_WebView_Back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // LOAD_DEFAULT uses cached data only under the normal HTTP cache rules.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        try {
            // When offline nothing is loaded and no message is shown.
            if (AppGlobal.isNetwork(WebViewActivity.this)) {
                if (!viewUrl.isEmpty()) {
                    webView.setWebChromeClient(new WebChromeClient());
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // A link tapped inside the page opens in this WebView.
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Passing true also removes the disk cache after every finished page,
                            // not just the in-memory one.
                            view.clearCache(true);
                        }

                        // Load errors are swallowed, leaving whatever the WebView shows by
                        // default.
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description,
                                                    String failingUrl) {
                        }
                    });

                    // These headers ask servers and proxies not to answer the first request from a
                    // cache.
                    Map<String, String> noCacheHeaders = new HashMap<>(2);
                    noCacheHeaders.put("Pragma", "no-cache");
                    noCacheHeaders.put("Cache-Control", "no-cache");
                    webView.loadUrl(viewUrl, noCacheHeaders);
                    // Keeps the WebView from taking focus.
                    webView.setFocusableInTouchMode(false);
                    webView.setFocusable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
