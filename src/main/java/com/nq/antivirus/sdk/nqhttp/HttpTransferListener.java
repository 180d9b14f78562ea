package com.nq.antivirus.sdk.nqhttp;

/**
 * Listener for HTTP transfers: data chunks, total size, sent amount and a cancellation
 * query.
 */
public interface HttpTransferListener {

    void onDataReceived(byte[] data, int dataLen);

    boolean isCancelled();

    void onTotalSize(long total);

    void onDataSent(long sentSize);

}
