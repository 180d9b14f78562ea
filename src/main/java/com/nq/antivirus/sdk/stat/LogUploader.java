/*
 * Batches statistics records into a log store on a background executor and uploads one pending log
 * at a time over HTTP. The server reply comes back through the NqHttpCallback methods.
 * recordEvents appends records on the executor, and once the store reports its threshold or a
 * type-104 record arrives, it rolls the current file and calls uploadPendingLogs.
 * uploadPendingLogs marks the store as uploading, keeps the log key in uploadingLogKey and posts
 * the encrypted body. onComplete with code 0 deletes that log, clears the flag and starts the next
 * upload, then decrypts the reply and saves its pop-up switch and message in the secure config.
 */
package com.nq.antivirus.sdk.stat;

import android.text.TextUtils;

import com.netqin.crypto.CipherUtil;
import com.netqin.crypto.KeyCodec;
import com.nq.antivirus.sdk.AppContext;
import com.nq.antivirus.sdk.nqhttp.NqHttpCallback;
import com.nq.antivirus.sdk.nqhttp.NqHttpTransaction;
import com.nq.antivirus.sdk.nqhttp.ReportLogReq;
import com.nq.antivirus.sdk.util.AVLog;
import com.nq.antivirus.sdk.util.CommonUtil;
import com.nq.antivirus.sdk.util.NQSPFManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LogUploader implements NqHttpCallback {
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile LogUploader instance = null;
    private NqHttpTransaction httpClient;
    /**
     * A ThreadPoolExecutor only grows past its core size when its queue refuses a task, and an
     * unbounded LinkedBlockingQueue never refuses, so tasks run one after another on a single
     * thread.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 4, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private LogFileStore logFileStore;
    /**
     * Key of the log being posted; set by uploadPendingLogs and read by onComplete to delete that
     * log once the server answers with code 0.
     */
    private String uploadingLogKey;

    private LogUploader() {
        logFileStore = new LogFileStore();
        // httpClient is created only if AppContext already holds a context at the first
        // getInstance call; uploadPendingLogs posts through it.
        if (AppContext.getContext() != null) {
            httpClient = new NqHttpTransaction(AppContext.getContext(), this);
        }
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null)
                    instance = new LogUploader();
            }
        }
        return instance;
    }

    /**
     * http请求完成回调
     *
     * @param code
     * @param result
     */
    @Override
    public void onComplete(int code, byte[] result) {
        // A reply shorter than the 16-byte key header is ignored, whatever the code.
        if (result == null || result.length < 16) {
            return;
        }
        if (code == 0) {
            AVLog.debug(AVLog.TagLog, "日志上传成功");
            logFileStore.deleteLog(uploadingLogKey);
            logFileStore.setUploading(false);
            // The next pending log is started before this reply is parsed, so a decrypt or JSON
            // failure below does not stop the queue.
            uploadPendingLogs();
            // The reply is split into 16 leading key bytes and the rest as ciphertext, the same
            // order CommonUtil.encryptData writes; for a 40-byte reply, bytes 0 to 15 go to
            // encodedKey and bytes 16 to 39 become a 24-byte cipherText.
            byte[] encodedKey = new byte[16];
            byte[] cipherText = new byte[result.length - 16];
            System.arraycopy(result, 0, encodedKey, 0, 16);
            System.arraycopy(result, 16, cipherText, 0, result.length - 16);
            byte[] key = KeyCodec.decodeKey(encodedKey);

            try {
                byte[] decryptBytes = CipherUtil.decrypt(cipherText, key);
                String responseString = new String(decryptBytes, "UTF-8");
                JSONObject jsonObject = new JSONObject(responseString);
                // Needs properties.PopUp.Switch and properties.PopUp.Message; if either is
                // missing, getString throws before any value is stored.
                JSONObject propertyObject = jsonObject.getJSONObject("properties");
                JSONObject popUpObject = propertyObject.getJSONObject("PopUp");

                String switchValue = popUpObject.getString("Switch");
                String messageValue = popUpObject.getString("Message");

                if (AppContext.getContext() != null) {
                    NQSPFManager.getInstance(AppContext.getContext()).configStore.setSecureString(NQSPFManager.EnumConfigKey.log_state, switchValue);
                    NQSPFManager.getInstance(AppContext.getContext()).configStore.setSecureString(NQSPFManager.EnumConfigKey.hint_message, messageValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AVLog.debug(AVLog.TagLog, "解密或解析响应报文失败：" + e.getMessage());
            }
        }

    }

    /**
     * 上传进度回调
     *
     * @param progress
     */
    @Override
    public void onSendProgress(long progress) {
    }

    @Override
    public void onRecvProgress(long progress) {
    }

    @Override
    public void onContentLength(long bytes) {

    }

    /**
     * 记录事件
     *
     * @param statRecords
     */
    public void recordEvents(final StatRecord... statRecords) {
        // All file work runs on the executor thread, so batches are appended in submission order
        // and the caller does not wait on disk I/O.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // While the store is disabled, records are dropped, not kept for later.
                if (!logFileStore.isEnabled()) {
                    return;
                }
                logFileStore.append(statRecords);
                boolean needImmediate = false;
                // A single heartbeat record in the batch forces an upload even below the
                // threshold.
                for (StatRecord record : statRecords) {
                    // 104 is the heartbeat event
                    if (record.getType() == 104) {
                        needImmediate = true;
                        break;
                    }
                }

                if (!logFileStore.reachedUploadThreshold() && !needImmediate) {//缓存条数没有达到上传条件时
                    return;
                }
                if (needImmediate) {//触发心跳事件
                    AVLog.debug(AVLog.TagLog, "触发心跳事件，可上传日志...");
                }
                logFileStore.rollLogFile();
                uploadPendingLogs();
            }
        });
    }

    /**
     * 上传日志
     */
    public synchronized void uploadPendingLogs() {
        // Reached from the executor thread and from onComplete, so one call at a time checks and
        // sets the store's uploading flag.
        String toUploadLogs = logFileStore.nextPendingLog();
        // Both early returns happen before any state changes; a busy upload is picked up later
        // because onComplete calls this method again.
        if (toUploadLogs == null) {
            AVLog.debug(AVLog.TagLog, "没有需要上传的日志");
            return;
        }
        if (logFileStore.isUploading()) {
            AVLog.debug(AVLog.TagLog, "日志正在上传中，等上传完后会再次检测目录下是否需要上传" + uploadingLogKey);
            return;
        }
        String content = logFileStore.readLog(toUploadLogs);
        // A log holding only whitespace is deleted without being sent, and the method returns
        // without trying the next log.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            AVLog.debug(AVLog.TagLog, "需要上传的日志，为空，并删除");
            logFileStore.deleteLog(toUploadLogs);
            return;
        }
        // The flag and start time are set before posting, so a second call from the executor or
        // from onComplete stops at the isUploading check.
        logFileStore.setUploading(true);
        logFileStore.setUploadStartTime(System.currentTimeMillis());
        uploadingLogKey = toUploadLogs;
        // Everything from the last #$# marker onward is cut off, so "a#$#b#$#" becomes "a#$#b".
        int i = content.lastIndexOf("#$#");
        content = content.substring(0, i);
        ReportLogReq logReq = new ReportLogReq(content);
        String requestContent = logReq.getRequestContent();
        try {
            AVLog.debug(AVLog.TagLog, "需要上传的日志报文：" + requestContent);
            // encryptData returns null on failure; the flag is then cleared and the log stays in
            // the store, so a later call can send it again.
            byte[] encryptBuffer = CommonUtil.encryptData(requestContent);
            if (encryptBuffer != null) {
                // The stored log_upload_url, or the built-in default when none is set, is joined
                // with the request's action name.
                String url = NQSPFManager.getInstance(AppContext.getContext()).configStore.getString(NQSPFManager.EnumConfigKey.log_upload_url, "https://logs.example/BOSS_COM_AVSDK/kv") + logReq.getAction();
                AVLog.debug(AVLog.TagLog, "上传日志地址：" + url);
                httpClient.post(url, encryptBuffer);
            } else {
                AVLog.debug(AVLog.TagLog, "需要上传的日志报文加密失败");
                logFileStore.setUploading(false);
            }
        } catch (Exception e) {
            AVLog.debug(AVLog.TagLog, "日志上传失败，请求报文加密出错:" + e.getMessage());
            logFileStore.setUploading(false);
        }

    }

}
