package com.fenralia.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK side work (statistics and the like) off the main thread, one task after another.
 */
public class SdkRun {
    /**
     * A single thread keeps tasks in the order they were added. It is a daemon, so it never keeps
     * the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sdk-run");
        t.setDaemon(true);
        return t;
    });

    public static void addTask(Runnable task) {
        EXECUTOR.execute(task);
    }
}
