package io.fabric.sdk.android.services.concurrency;

/**
 * A task other tasks can wait for.
 */
public interface Task {
    /** Returns once the task has finished, however it ended. */
    void awaitFinished() throws InterruptedException;
}
