/*
 * Receives completion, progress and content-length notifications for one HTTP transfer.
 */
package com.nq.antivirus.sdk.nqhttp;

public interface NqHttpCallback {
    void onComplete(int result, byte[] responseData);
    void onRecvProgress(long bytes);
    void onSendProgress(long bytes);

    void onContentLength(long l);
}
