/*
 * Runs one HTTP POST at a time, either a byte array or a section of a file, on a new worker
 * thread, and collects the response body in memory. Each NqHttp is given this object as its
 * transfer listener. Every listener method first checks that the calling thread is still the
 * current worker, so data from a cancelled or replaced worker is dropped. The fields running and
 * worker together mark the transaction as busy: post and postFile refuse to start while either is
 * set, and finish and cancel clear both. Completion reaches the callback only through finishTask
 * on the main-looper handler.
 */
package com.nq.antivirus.sdk.nqhttp;

import android.content.Context;
import android.os.Handler;

import com.nq.antivirus.sdk.util.AVLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class NqHttpTransaction implements HttpTransferListener {

    private Context context = null;
    private NqHttpCallback callback = null;
    private Handler handler = null;
    /**
     * Volatile because the worker thread reads it, and the main thread or caller writes it.
     */
    private volatile boolean running = false;
    /**
     * The identity check against this thread is what ties listener calls and the end-of-run step
     * to the current request.
     */
    private volatile Thread worker = null;
    private String url = null;
    private byte[] postData = null;
    private String filePath = null;
    /**
     * Start position and length of the file section handed to NqHttp.postFile.
     */
    private int fileOffset = 0;
    private int fileSize = 0;
    private long bytesReceived = 0;
    private long bytesSent = 0;

    private long contentLength = 0;
    private ByteArrayOutputStream responseBuffer = null;
    private FileOutputStream outputFile = null;
    private RandomAccessFile randomFile = null;
    /**
     * Set to 1 when the NqHttp call throws; otherwise it holds whatever NqHttp returned. Zero
     * after reset.
     */
    private int result = 0;

    private String tag = null;
    private String cookie = null;
    private String userAgent = null;
    private int connectTimeout = 0;
    private int readTimeout = 0;

    private String logTag = "QNHTTP";

    public NqHttpTransaction(Context context, NqHttpCallback callback) {
        this.context = context;
        this.callback = callback;
        // Bound to the main looper, so the progress and completion callbacks run on the main
        // thread, whichever thread posts them.
        this.handler = new Handler(context.getMainLooper());
        this.running = false;
        this.worker = null;
    }

    /**
     * Copies per-request settings into a fresh NqHttp. The cookie and user agent are cleared once
     * handed over, so a later configure passes null for them.
     */
    private void configure(NqHttp http) {
        if (http == null) {
            return;
        }

        http.setTag(this.tag);

        http.setCookie(this.cookie);
        cookie = null;

        http.setUserAgent(this.userAgent);
        userAgent = null;

        http.setTimeouts(this.connectTimeout, this.readTimeout);
    }

    /**
     * Clears only per-request state. The tag, timeouts and contentLength survive across requests.
     */
    private void reset() {
        if (this.responseBuffer != null) {
            try {
                this.responseBuffer.close();
            } catch (Exception ignored) {

            }

            this.responseBuffer = null;
        }

        if (this.outputFile != null) {
            try {
                this.outputFile.close();
            } catch (Exception ignored) {

            }
            this.outputFile = null;
        }

        this.url = null;
        this.postData = null;
        this.filePath = null;

        this.fileOffset = 0;
        this.fileSize = 0;

        this.bytesReceived = 0;
        this.bytesSent = 0;

        this.result = 0;
    }

    private void startRawPost() {

        this.worker = new Thread() {

            @Override
            public void run() {
                try {
                    NqHttp http = new NqHttp(context, NqHttpTransaction.this);

                    configure(http);

                    // Blocks this worker thread until NqHttp returns.
                    result = http.post(url, postData);
                } catch (Exception e) {
                    // error result
                    result = 1;
                }

                try {
                    // Only the current, still-running worker posts finish; a superseded or stopped
                    // worker only removes queued progress tasks.
                    if (Thread.currentThread() == worker &&
                            running == true) {
                        handler.post(finishTask);
                    } else {
                        handler.removeCallbacks(recvProgressTask);
                        handler.removeCallbacks(sendProgressTask);
                        return;
                    }
                } catch (Exception ignored) {

                }
            }
        };

        // running is set before start so the worker's final check can see it. If start throws,
        // both fields are rolled back so later posts are not refused.
        try {
            this.running = true;
            this.worker.start();
        } catch (Exception e) {
            this.worker = null;
            this.running = false;
            throw e;
        }

    }

    private void startFilePost() {
        AVLog.v(logTag, "doFilePost()");

        this.worker = new Thread() {

            @Override
            public void run() {
                try {
                    NqHttp http = new NqHttp(context, NqHttpTransaction.this);

                    configure(http);

                    result = http.postFile(
                            url, filePath, fileOffset, fileSize);
                } catch (Exception e) {
                    // error result
                    result = 1;
                }

                // Same rule as in startRawPost: only the current, still-running worker schedules
                // finish.
                try {
                    if (Thread.currentThread() == worker &&
                            running == true) {
                        handler.post(finishTask);
                    } else {
                        handler.removeCallbacks(recvProgressTask);
                        handler.removeCallbacks(sendProgressTask);
                    }
                } catch (Exception ignored) {

                }
            }
        };

        try {
            this.running = true;
            this.worker.start();
        } catch (Exception e) {
            this.worker = null;
            this.running = false;
            throw e;
        }
    }

    /**
     * Runs on the main thread through finishTask.
     */
    private void finish() {
        AVLog.v(logTag, "finishTransaction()...");
        byte[] respData = null;
        if (responseBuffer != null) {
            // The buffer and result are read before reset, because reset closes the buffer and
            // zeroes result.
            respData = responseBuffer.toByteArray();
        }

        int r = result;

        // Busy state is cleared before the callback, so onComplete can start another post.
        running = false;
        worker = null;

        reset();

        if (callback != null) {
            // onComplete fires only when a response buffer existed. After cancel has reset the
            // buffer, nothing is delivered.
            if (respData != null) {
                callback.onComplete(r, respData);
            }
        }
    }

    /**
     * Reads bytesReceived when it runs, not when it was posted, so each queued copy reports the
     * running total at that moment.
     */
    private Runnable recvProgressTask = new Runnable() {

        @Override
        public void run() {
            if (callback != null) {
                callback.onRecvProgress(bytesReceived);
            }
        }
    };

    private Runnable sendProgressTask = new Runnable() {

        @Override
        public void run() {
            if (callback != null) {
                callback.onSendProgress(bytesSent);
            }
        }
    };

    private Runnable finishTask = new Runnable() {

        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Takes effect on the next request, when configure passes these values to NqHttp.
     */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public void onDataSent(long sentBytes) {
        // Counts from a superseded worker are ignored.
        boolean ok = (Thread.currentThread() == worker);
        if (ok) {
            // Accumulates. For example, chunks of 4096 and 1000 give a reported total of 5096.
            bytesSent += sentBytes;
            handler.post(sendProgressTask);
        }
    }

    public void postFile(
            String url, String filePath, int fileOffset, int fileSize) throws Exception {
        // Either field being set means a request is active or was never cleared; both checks throw
        // the same exception.
        if (running) {
            throw new Exception("NqHttpAlreadyRunning");
        }

        if (worker != null) {
            throw new Exception("NqHttpAlreadyRunning");
        }

        reset();
        // Created fresh for each request; finish turns it into the byte array passed to
        // onComplete.
        responseBuffer = new ByteArrayOutputStream();

        this.url = url;
        this.filePath = filePath;
        this.fileOffset = fileOffset;
        this.fileSize = fileSize;

        this.bytesReceived = 0;
        this.bytesSent = 0;

        startFilePost();
    }

    public void post(String url, byte[] postData) throws Exception {
        if (running) {
            throw new Exception("NqHttpAlreadyRunning");
        }

        if (worker != null) {
            throw new Exception("NqHttpAlreadyRunning");
        }

        reset();
        responseBuffer = new ByteArrayOutputStream();

        this.url = url;
        this.postData = postData;

        this.bytesReceived = 0;
        this.bytesSent = 0;

        startRawPost();
    }

    /**
     * Called on the worker thread. Data is written to the first non-null sink in order: memory
     * buffer, output file, then random-access file.
     */
    @Override
    public void onDataReceived(byte[] data, int dataLength) {
        try {
            AVLog.v(logTag, "notifyRecvBodyData()..");

            boolean ok = (Thread.currentThread() == this.worker);

            if (ok) {
                if (this.responseBuffer != null) {
                    this.responseBuffer.write(data, 0, dataLength);
                    this.responseBuffer.flush();
                } else if (this.outputFile != null) {
                    this.outputFile.write(data, 0, dataLength);
                    this.outputFile.flush();
                } else if (this.randomFile != null) {
                    this.randomFile.write(data, 0, dataLength);
                }

                // Counted even when no sink is open, so progress can exceed the stored bytes.
                this.bytesReceived += dataLength;

                handler.post(recvProgressTask);
            }
        } catch (Throwable t) {
            // Checked exceptions such as IOException escape this non-throwing override unchanged.
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isCancelled() {
        // Any thread other than the current worker, or any call after cancel or finish, is told to
        // stop.
        boolean ok = (Thread.currentThread() == this.worker);
        if (ok && this.running == true) {
            return false;
        }

        return true;
    }

    @SuppressWarnings("unused")
    public void cancel() {
        AVLog.v(logTag, "cancel()..");

        // When idle, cancel only clears the flags. When active, it also removes queued callbacks
        // and resets state.
        if (this.running == false || this.worker == null) {
            this.running = false;
            this.worker = null;
        } else {
            this.running = false;
            // The thread is not interrupted. Clearing worker makes its later listener calls and
            // its final check fail, so it delivers nothing.
            this.worker = null;

            if (this.handler != null) {
                this.handler.removeCallbacks(this.recvProgressTask);
                this.handler.removeCallbacks(this.sendProgressTask);
                this.handler.removeCallbacks(this.finishTask);
            }

            this.reset();
        }
    }

    @Override
    public void onTotalSize(long totalSize) {
        // Called directly, not through the handler, so onContentLength runs on whatever thread
        // reports the size.
        this.contentLength = totalSize;
        if (this.callback != null) {
            this.callback.onContentLength(this.contentLength);
        }
    }

    // rethrows checked I/O errors without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, T becomes Throwable, so the cast never fails and the original
        // exception propagates. The RuntimeException return type lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
