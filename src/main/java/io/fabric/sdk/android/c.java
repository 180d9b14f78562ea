package io.fabric.sdk.android;

import java.util.concurrent.ExecutorService;

/**
 * The core the kits are started by (its public face is Fabric): it holds the executor their
 * initialisation tasks run on.
 */
public class c {
    private final ExecutorService executor;

    c(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService f() {
        return executor;
    }
}
