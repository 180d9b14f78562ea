/*
 * Turns antivirus scan callbacks into a percentage passed to reportProgress; the other scan events
 * are accepted and ignored.
 */
package com.xyz.clean.master.scan;

import com.nq.antivirus.sdk.core.IScanCallBack;
import com.nq.antivirus.sdk.core.VirusInfo;

import java.util.ArrayList;

public class ScanProgressCallback implements IScanCallBack {

    private int total;

    @Override
    public void onScanStart(int itemCount) {
        total = itemCount;
    }

    @Override
    public void onScanItemStart(String packageName, int processCount) {
        // Guards against a zero item count. For example, item 15 of 60 gives 1500 / 60 = 25.
        int progress = total == 0 ? 0 : processCount * 100 / total;
        reportProgress(progress);
    }

    @Override
    public void onScanItemEnd(String packageName, boolean isVirus, VirusInfo virusInfo) {

    }

    @Override
    public void onScanEnd() {

    }

    @Override
    public void onScanCloudEnd(ArrayList<VirusInfo> arrayList) {

    }


    @Override
    public void onScanError(int errorCode) {

    }

    public void reportProgress(int progress) {

    }
}
