/*
 * Each setCallback call runs one check on a new thread. check resolves the reserved name and then
 * each public name through resolve, and posts a fixed progress step after each lookup. Its finally
 * block writes the shared volatile score before posting onFinish, so a caller reading getScore
 * inside onFinish sees this run's result.
 */
package com.zendanex.wifi.security.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * DNS hijacking check over the answers of the device's resolver: a name under the reserved
 * .invalid domain must not resolve, and public names must not resolve to private, loopback or
 * link-local addresses. A lookup that fails (no network) shows no hijack. Score 35 when none is
 * seen, 0 when one is. Setting the callback starts the check on its own thread; progress and the
 * finish are posted to the main thread, and the progress steps add up to PROGRESS_TOTAL.
 */
public class DnsScanner {
    public static final int SCORE_OK = 35;
    public static final int PROGRESS_TOTAL = 20;
    private static final String INVALID_NAME = "wifi-security-check.invalid";
    private static final String[] PUBLIC_NAMES = {"www.google.com", "www.wikipedia.org", "www.amazon.com"};

    private static DnsScanner instance;
    /**
     * Starts at SCORE_OK, so getScore gives 35 before any check has finished; volatile because the
     * check thread writes it while other threads read it.
     */
    private volatile int score = SCORE_OK;

    public static synchronized DnsScanner getInstance() {
        if (instance == null) {
            instance = new DnsScanner();
        }
        return instance;
    }

    public int getScore() {
        return score;
    }

    public void setCallback(final DnsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                check(callback);
            }
        }, "dns-check").start();
    }

    private void check(final DnsCallback callback) {
        // Splits PROGRESS_TOTAL over the reserved-name lookup plus the three public ones: 20 / (3
        // + 1) = 5, posted four times for a total of 20.
        final int step = PROGRESS_TOTAL / (PUBLIC_NAMES.length + 1);
        boolean hijacked = false;
        try {
            // Any answer at all for the reserved name counts as a hijack; the empty array resolve
            // returns for an unknown host does not.
            hijacked = resolve(INVALID_NAME).length > 0;
            progress(callback, step);
            for (String name : PUBLIC_NAMES) {
                for (InetAddress address : resolve(name)) {
                    hijacked |= address.isSiteLocalAddress() || address.isLoopbackAddress()
                            || address.isLinkLocalAddress() || address.isAnyLocalAddress();
                }
                progress(callback, step);
            }
        } finally {
            score = hijacked ? 0 : SCORE_OK;
            MainThread.get().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private static InetAddress[] resolve(String name) {
        try {
            return InetAddress.getAllByName(name);
        } catch (UnknownHostException | SecurityException e) {
            return new InetAddress[0];
        }
    }

    private static void progress(final DnsCallback callback, final int step) {
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(step);
            }
        });
    }

    public interface DnsCallback {
        void onFinish();

        void onProgress(int progress);
    }
}
