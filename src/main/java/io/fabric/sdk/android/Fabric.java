/*
 * with gets or creates the single core under the class lock, then calls start outside that lock
 * with the application context. start gives every kit its context, core, logging callback and
 * IdManager, and links each kit's task to the tasks of the kits it depends on. Only then does it
 * start the tasks on the core's cached thread pool.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the kits. One core serves the whole process: it holds the executor the kits'
 * initialisation tasks run on. Each with() call starts the kits it is given, a kit after the kits
 * it depends on (DependsOn).
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    /**
     * A cached pool makes a new thread whenever none is idle, so a task blocked waiting for a
     * dependency never holds back the task it waits for.
     */
    private final ExecutorService executor;
    private final IdManager idManager = new IdManager();

    private Fabric() {
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Fabric-" + count.incrementAndGet());
                // Kit threads never keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    public static Fabric with(Context context, Kit... kits) {
        Fabric fabric;
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric();
            }
            fabric = singleton;
        }
        // Runs outside the lock, so two with() calls on different threads can start their kits at
        // the same time.
        fabric.start(context.getApplicationContext(), kits);
        return fabric;
    }

    /**
     * Sorts the kits (Kit.compareTo puts a kit after the ones it depends on), hands each its context,
     * core, callback and ids, makes each kit's task wait for its dependencies' tasks, then starts
     * the tasks.
     */
    @SuppressWarnings("unchecked")
    private void start(Context context, Kit[] kits) {
        List<Kit> sorted = new ArrayList<>(Arrays.asList(kits));
        Collections.sort(sorted);
        // Every kit gets its core before any initialize call, because initialize reaches the
        // executor through fabric.
        for (Kit kit : sorted) {
            kit.injectParameters(context, this, new LoggingCallback(kit), idManager);
        }
        // Links only kits passed in this call: with B annotated DependsOn(A.class) and kits [B,
        // A], sorting gives [A, B] and A's task joins B's dependencies, so B's background work
        // waits for A's.
        for (Kit kit : sorted) {
            for (Kit other : sorted) {
                if (other != kit && kit.containsAnnotatedDependency(other)) {
                    kit.getDependencies().add(other.initializationTask);
                }
            }
        }
        // Tasks start only after all links exist, so no worker reads a dependency list that is
        // still being filled.
        for (Kit kit : sorted) {
            kit.initialize();
        }
    }

    /** Reports each kit's start in the log. */
    private static class LoggingCallback implements InitializationCallback<Object> {
        private final Kit kit;

        LoggingCallback(Kit kit) {
            this.kit = kit;
        }

        @Override
        public void success(Object result) {
            Log.i(TAG, kit.getIdentifier() + " " + kit.getVersion() + " initialised");
        }

        @Override
        public void failure(Exception exception) {
            Log.e(TAG, kit.getIdentifier() + " failed to initialise", exception);
        }
    }
}
