/*
 * Checks onPreExecute on the calling thread, then queues the background work. A one-count latch
 * marks the end on every path, whether cancelled, failed or successful, and awaitFinished blocks
 * on it; this is how dependent tasks wait.
 */
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * A kit's initialisation task. On start it asks the kit whether to go on (Kit.onPreExecute(); no
 * cancels it and calls Kit.onCancelled(null)); then, on the executor, it waits for the tasks it
 * depends on (getDependencies()), runs Kit.doInBackground(), hands the result to Kit.onPostExecute(result) and
 * reports to the kit's callback.
 */
public class InitializationTask<Result> implements Task {
    private final Kit<Result> kit;
    /**
     * Filled by Fabric before executeOnExecutor and read later by the worker.
     */
    private final Collection<Task> dependencies = new ArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    /** The tasks this one waits for; filled before the task starts. */
    Collection<Task> getDependencies() {
        return dependencies;
    }

    void executeOnExecutor(Executor executor, Void... params) {
        if (!kit.onPreExecute()) {
            kit.onCancelled((Result) null);
            fail(new CancellationException(kit.getIdentifier() + " initialisation cancelled"));
            // Released even on cancellation, so tasks that depend on this one do not wait forever;
            // they go on and run.
            finished.countDown();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Task dependency : dependencies) {
                        // Waits for each dependency to end whatever its outcome, so a failed
                        // dependency does not stop this kit.
                        dependency.awaitFinished();
                    }
                    Result result = kit.doInBackground();
                    kit.onPostExecute(result);
                    if (kit.initializationCallback != null) {
                        kit.initializationCallback.success(result);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the wait cleared, then reports the failure.
                    Thread.currentThread().interrupt();
                    fail(e);
                } catch (Exception e) {
                    // Catches exceptions from doInBackground, onPostExecute or the success
                    // callback; in the last case the callback hears success first and then
                    // failure.
                    fail(e);
                } finally {
                    // Errors are not caught here, but the latch still opens.
                    finished.countDown();
                }
            }
        });
    }

    private void fail(Exception exception) {
        if (kit.initializationCallback != null) {
            kit.initializationCallback.failure(exception);
        }
    }

    @Override
    public void awaitFinished() throws InterruptedException {
        finished.await();
    }
}
