package com.zendanex.space.ad.internal.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendanex.space.ad.api.listener.AdLoadedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebRedirectLoaderTest {
    private final List<String> links = new ArrayList<>();
    /**
     * ANDed with each report's thread check, so one report off the main thread leaves it false.
     */
    private boolean allOnMain = true;

    private final AdLoadedListener listener = new AdLoadedListener() {
        @Override
        public void onLoaded(String link) {
            links.add(link);
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
        }
    };

    /** Starts a redirect chain from a worker thread, as the ad service does, and gives its WebView. */
    private WebView start(WebRedirectLoader loader) throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(() -> loader.loadRedirect(app, "http://ads.example/click", listener,
                "http://ads.example/click", null, System.currentTimeMillis(), new HashSet<String>()));
        worker.start();
        // join makes sure loadRedirect has returned, so everything it posted to the main looper is
        // queued before the idle.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        return ReflectionHelpers.getField(loader, "webView");
    }

    @Test
    public void storeLinkEndsTheChainOnTheMainThread() throws Exception {
        WebView webView = start(new WebRedirectLoader());
        assertEquals("http://ads.example/click", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "http://track.example/r?id=1"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.game"));
        // The report is posted to the main looper, so it only arrives after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, links.size());
        assertEquals("market://details?id=com.example.game", links.get(0));
        assertTrue(allOnMain);
    }

    @Test
    public void loopsAndIdlePagesFallBackToTheList() throws Exception {
        WebView webView = start(new WebRedirectLoader());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The first visit to this URL is followed; the same URL a second time is intercepted as a
        // loop, and the list URL is reported.
        client.shouldOverrideUrlLoading(webView, "http://track.example/loop");
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://track.example/loop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://apps.example/list", links.get(0));

        links.clear();
        webView = start(new WebRedirectLoader());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://ads.example/click");
        // Nothing is reported 999 ms after onPageFinished, and the list URL arrives at 1000 ms, so
        // a finished page falls back after one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(links.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("http://apps.example/list", links.get(0));
        assertTrue(allOnMain);
    }
}
