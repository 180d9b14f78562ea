/*
 * Callbacks reporting progress as a downloaded amount, then completion with a total.
 */
package com.nq.antivirus.sdk.progress;

public interface ProgressListener {
    public void onProgress(int downloaded);

    public void onFinish(int total);
}
