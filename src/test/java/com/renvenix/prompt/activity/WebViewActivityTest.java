/*
 * Checks the in-app browser screen under Robolectric by opening it with a page address the test
 * backend serves and reading the WebView's shadow to see what was loaded and with which headers.
 * It then routes a link through the screen's own WebViewClient and taps the back button, which
 * must finish the activity.
 */
package com.renvenix.prompt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.WithBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends WithBackend {

    /** The page of the "url" extra (a file the backend serves) is loaded without cache; a link tapped in it loads; back closes it. */
    @Test
    public void loadsTheUrlExtra() throws Exception {
        // The registered user's image URL is used here only as an address the test backend
        // answers.
        String url = register("Raj", "Male", "Female", 19.07, 72.85).getUserImage();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", url)).setup().get();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webView));
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("no-cache", web.getLastAdditionalHttpHeaders().get("Cache-Control"));
        String link = backend.baseUrl() + "next.html";
        // Calls the client's hook directly, as a tapped link would; the next assertion shows that
        // the client loads the link into the same WebView itself.
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) screen.findViewById(R.id.webView), link);
        assertEquals(link, web.getLastLoadedUrl());
        screen.findViewById(R.id.image_WebView_Back).performClick();
        assertTrue(screen.isFinishing());
    }
}
