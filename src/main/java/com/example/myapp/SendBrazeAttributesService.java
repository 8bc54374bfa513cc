/*
 * A job service: on start it stores the job parameters, makes sure a live single-thread scheduled
 * executor exists, and schedules an immediate task. That task shuts the executor down and marks
 * the job finished without rescheduling. Static fields hold a sent flag and the last send time,
 * which resetLastSendTime sets back to 0.
 */
package com.example.myapp;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.example.myapp.Analytics.ErrorLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import utils.AppLogger;

public class SendBrazeAttributesService extends JobService {

    private JobParameters jobParams;
    private ScheduledExecutorService executor;

    public static boolean attributesSent = false;
    /**
     * This is an instance lambda because it uses this service's executor and jobFinished.
     */
    private final Runnable shutdownTask = () -> shutdownAndFinish();

    private static long lastSendTime = 0;

    private static final Runnable sendTask = () -> runSend();

    public static void scheduleNext() {
    }

    private static void runSend() {
    }

    public static void cancelPending() {
    }


    public static void resetSchedule() {

    }

    public static void resetLastSendTime() {
        lastSendTime = 0;
    }

    private void shutdownAndFinish() {
        if (executor != null) {
            try {
                executor.shutdown();
            } catch (Throwable t) {
                ErrorLogger.report(t);
            }
        }
        if (jobParams != null) {
            // false tells the scheduler not to reschedule the job, and the call is skipped while
            // no params have been stored.
            jobFinished(jobParams, false);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        this.jobParams = params;
        AppLogger.logDebug("SendBrazeAttributesService", "server_time sending braze attributes onStartJob..");

        // A shut-down executor rejects new tasks, so a fresh one replaces the one an earlier run
        // shut down.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        executor.schedule(shutdownTask, 0, TimeUnit.MILLISECONDS);
        // Returning true keeps the job running until shutdownAndFinish calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLogger.logDebug("SendBrazeAttributesService", "server_time sent braze attributes onStopJob");
        // false means the system does not reschedule the job after stopping it.
        return false;
    }
}
