/*
 * Base for scan screens that need usage access. When the activity returns from request 1101, it
 * checks the usage-stats app op, shows a toast if access is still missing, and otherwise calls the
 * onScanStart hook.
 */
package com.xyz.clean.master.base;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.xyz.clean.master.R;

public abstract class ScanBaseActivity extends BaseActivity {

    /**
     * Counts only MODE_ALLOWED as granted, so MODE_DEFAULT or MODE_IGNORED read as denied, and any
     * exception also yields false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission() {
        boolean granted = false;
        try {
            AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
        }
        return granted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // returned from the usage access settings
            case 1101:
                // Other request codes only reach the superclass call.
                if (!hasUsageStatsPermission()) {
                    Toast.makeText(this, R.string.permission_lack, Toast.LENGTH_SHORT).show();
                } else {
                    onScanStart();
                }
                break;
        }
    }

    /**
     * No-op by default; subclasses override it to begin scanning once access is granted.
     */
    protected void onScanStart() {

    }
}
