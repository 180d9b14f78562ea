/*
 * Robolectric tests for WebViewActivity. The first test starts the screen through its static start
 * helper and builds the activity from the intent that was captured. It then calls the WebView's
 * client callbacks by hand to check the loaded URL, the title, the progress bar and the error
 * panel. The second test builds the activity with no intent and expects it to finish at once.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "https://example.com/terms";

    @Test
    public void loadsGivenUrlWithProgressAndShowsErrorTipsOnFailedLoad() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "Terms", URL);
        // start only asks the application to launch the screen, and the shadow records that
        // intent, so the activity is built here with exactly the extras start put in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        FrameLayout layout = (FrameLayout) activity.findViewById(R.id.web_layout);
        // The WebView is taken as the last child of web_layout, so this relies on it being added
        // after any other children of that layout.
        WebView webView = (WebView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Terms", activity.getTitle().toString());

        View progressBar = activity.findViewById(R.id.web_progress_bar);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, URL, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        // A fresh page start puts the screen back in its loading state, with the bar visible as at
        // the check after the first start, so the error is checked from there and must hide the
        // bar as well as the page.
        client.onPageStarted(webView, URL, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_error_tips).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void finishesWithoutUrl() {
        // Built with no intent, the activity has no URL extra, and the test expects it to be
        // finishing right after setup.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
