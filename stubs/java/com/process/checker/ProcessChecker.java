// Stand-in for the process checker library (com.process.checker.ProcessChecker): a process is
// secondary when its name has a ':' (an android:process=":name" process of the app).
package com.process.checker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessChecker {

    public static boolean isSecondaryProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName != null && info.processName.contains(":");
                }
            }
        }
        return false;
    }
}
