/*
 * Follows startUrl through its redirects in an off-screen WebView until it reaches a Play Store
 * address. It then reports that address, or a fixed fallback list URL, to an AdLoadedListener
 * through notifyResult and CallbackDispatcher. loadRedirect builds the WebView on the main thread.
 * shouldOverrideUrlLoading judges each redirect, while onPageFinished arms a one-second check that
 * reports the fallback if no result was recorded. The url field holds the chosen result and is
 * exposed by getUrl. The caller supplies the filter, the start time and the set of visited URLs,
 * and these apply across the whole redirect chain.
 */
package com.zendanex.space.ad.internal.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.space.ad.AdItem;
import com.zendanex.space.ad.api.listener.AdLoadedListener;
import com.zendanex.space.ad.internal.ads.koala.KoalaFilter;

import java.util.Set;

public class WebRedirectLoader {
    private WebView webView;
    /**
     * Stays null until a result is chosen. The delayed check in onPageFinished treats an empty
     * value as "nothing reported yet".
     */
    private String url = null;

    public String getUrl() {
        return this.url;
    }

    /**
     * Cleared on every redirect and set when a page finishes. The delayed check therefore acts
     * only if no further redirect began during its one-second wait.
     */
    private boolean pageFinished = false;

    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void loadRedirect(final Context context, final String startUrl, final AdLoadedListener listener, final String originUrl, final KoalaFilter filter, final long startTime, final Set<String> visitedUrls) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                try {
                    webView = new WebView(context);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Returning true stops the WebView from loading url. Returning false
                            // lets it follow the redirect.
                            pageFinished = false;
                            if (filter != null && filter.isCancelled()) {
                                return true;
                            } else {
                                boolean valid = true;
                                // A repeated url or a redirect chain running too long falls back to the default list
                                if (!visitedUrls.add(url) || Math.abs(System.currentTimeMillis() - startTime) > 8000) {
                                    WebRedirectLoader.this.url = "http://apps.example/list";
                                    notifyResult(listener, WebRedirectLoader.this.url);
                                } else {
                                    // A market: or play.google.com URL is taken as the final
                                    // destination. It is recorded, reported and blocked from
                                    // loading. Any other URL returns false, so the chain keeps
                                    // going.
                                    if (url != null && (url.startsWith("market://") || url.startsWith("http://play.google.com") || url.startsWith("https://play.google.com"))) {
                                        WebRedirectLoader.this.url = url;
                                        valid = true;
                                        notifyResult(listener, WebRedirectLoader.this.url);
                                    } else {
                                        valid = false;
                                    }
                                }
                                return valid;
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            //do nothing
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            pageFinished = true;
                            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pageFinished) {
                                        // This condition is true exactly when a filter exists and
                                        // is cancelled, and then nothing is reported. Otherwise
                                        // the fallback is sent only if no url has been recorded
                                        // yet.
                                        if (filter != null && !(filter != null && !filter.isCancelled())) {
                                        } else if (TextUtils.isEmpty(WebRedirectLoader.this.url)) {
                                            WebRedirectLoader.this.url = "http://apps.example/list";
                                            notifyResult(listener, WebRedirectLoader.this.url);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    });
                    webView.loadUrl(startUrl);
                } catch (Exception e) {
                    url = "http://apps.example/list";
                    notifyResult(listener, url);
                }

            }
        });
    }

    /**
     * Wraps the link in a new AdItem so that postAdLoaded can deliver it. Only the link is set.
     */
    void notifyResult(AdLoadedListener listener, String link) {
        AdItem adItem = new AdItem();
        adItem.setLink(link);
        CallbackDispatcher.postAdLoaded(adItem, listener);
    }
}
