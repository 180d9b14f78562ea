/*
 * Moves ad-loading results and ad events onto the main thread. Each method posts its listener call
 * to the handler from ThreadUtils.getMainHandler(), so code on a background thread can report
 * outcomes and the listener runs where UI work is allowed. Every method does nothing when the
 * listener is null. Otherwise it captures its arguments in an anonymous Runnable, so the listener
 * runs later, after the method has returned. Only postAdEvent and postAdAction catch exceptions
 * thrown while posting.
 */
package com.zendanex.space.ad.internal.callback;

import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.space.ad.AdItem;
import com.zendanex.space.ad.api.listener.AdActionListener;
import com.zendanex.space.ad.api.listener.AdListLoadListener;
import com.zendanex.space.ad.api.listener.AdLoadListener;
import com.zendanex.space.ad.api.listener.AdLoadedListener;
import com.zendanex.space.ad.api.listener.AdResultListener;

import java.util.List;

public class CallbackDispatcher {
    /**
     * Passes the listener only the ad's link. The link is read when the Runnable runs on the main
     * thread, not when it is posted, so ad must still be non-null then.
     */
    public static void postAdLoaded(final AdItem ad, final AdLoadedListener listener) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(ad.getLink());
                }
            });
        }
    }

    public static void postAdFailed(final AdLoadListener listener, final String code, final int error) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, error);
                }
            });
        }
    }

    /**
     * Delivers the whole AdItem, unlike postAdLoaded, which passes only the link.
     */
    public static void postAdReady(final AdLoadListener listener, final AdItem ad) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(ad);
                }
            });
        }
    }

    public static void postAdListFailed(final AdListLoadListener listener, final String code, final int error) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, error);
                }
            });
        }
    }

    /**
     * The list is passed by reference, so any change made to it before the Runnable runs is
     * visible to the listener.
     */
    public static void postAdListLoaded(final AdListLoadListener listener, final List<AdItem> ads) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(ads);
                }
            });
        }
    }

    public static void postAdError(final AdResultListener listener, final String code, final int error) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, error);
                }
            });
        }
    }

    /**
     * Both the code and the list are passed to the listener unchanged, in one callback.
     */
    public static void postAdListResult(final AdResultListener listener, final String code, final List<AdItem> ads) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(code, ads);
                }
            });
        }
    }

    /**
     * An exception from getting the handler or posting is caught and dropped, so the event is lost
     * without notice. An exception thrown by onAdEvent itself happens later on the main thread and
     * is not caught here.
     */
    public static void postAdEvent(final AdActionListener listener, final String event) {
        if (listener != null) {
            try {
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdEvent(event);
                    }
                });
            } catch (Exception e) {
            }

        }
    }

    /**
     * Posting failures are swallowed just as in postAdEvent. Exceptions from onAdAction are still
     * raised on the main thread.
     */
    public static void postAdAction(final AdActionListener listener, final String action) {
        if (listener != null) {
            try {
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdAction(action);
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
