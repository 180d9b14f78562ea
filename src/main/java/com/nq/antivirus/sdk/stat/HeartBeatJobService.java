/*
 * Keeps a daily heartbeat going through JobScheduler. addAlarm posts to the main thread a job with
 * fixed ID 1 that replaces any earlier one. When the job runs, onStartJob records a type-104
 * StatRecord through LogUploader and schedules the next run one day later, which forms a
 * self-renewing chain. Below API 21 nothing is scheduled and addAlarm returns false.
 */
package com.nq.antivirus.sdk.stat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nq.antivirus.sdk.AppContext;
import com.nq.antivirus.sdk.util.AVLog;

@TargetApi(21)
public class HeartBeatJobService extends JobService {
    /**
     * 添加定时任务
     * @param delayMs 延迟时间 ms
     * @return 是否已提交定时任务
     */
    public static boolean addAlarm(final Context context, final long delayMs) {
        AVLog.debug("nqav", "addAlarm delay:"+(delayMs/1000)+"s, SDK_INT :" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 21) {
            // Scheduling happens later on the main looper, so the return value does not reflect
            // the schedule result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    JobScheduler scheduler =
                            (JobScheduler) context.getSystemService(
                                    Context.JOB_SCHEDULER_SERVICE);

                    final int JOB_ID = 1;
                    // Cancelling the fixed ID first ensures only one pending heartbeat job exists.
                    scheduler.cancel(JOB_ID);
                    JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,
                            new ComponentName(context.getPackageName(),
                                    HeartBeatJobService.class.getName()));

                    // The job runs no sooner than delayMs and at most 500 ms later. With
                    // INTERVAL_DAY, that is 86,400,000 to 86,400,500 ms from now.
                    builder.setMinimumLatency(delayMs)
                            .setOverrideDeadline(delayMs + 500)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) //any network
                            .setBackoffCriteria(100, JobInfo.BACKOFF_POLICY_LINEAR);
                    int ret = scheduler.schedule(builder.build());
                    AVLog.debug("nqav", "JobSchedulerResultCode " + ret);
                }
            });

            // True means the request was posted, not that schedule succeeded; the result code is
            // only logged.
            return true;
        }

        return false;
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        AVLog.debug("nqav", "onStartJob:"+jobParameters);
        Application app = AppContext.getApplication();
        // Without an application context, nothing is recorded or rescheduled, so the daily chain
        // ends here.
        if(app != null){
            LogUploader.getInstance().recordEvents(new StatRecord[]{
                    new StatRecord(104, "")
            });
            //每 24 小时执行一次
            addAlarm(app, AlarmManager.INTERVAL_DAY);
            // The work above completes synchronously, so the job is finished immediately with no
            // retry. The backoff setting therefore does not come into play.
            jobFinished(jobParameters, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        AVLog.debug("nqav", "onStopJob:"+jobParameters);;
        // False asks the system not to reschedule a job stopped early.
        return false;
    }
}
