/*
 * Runs tasks on one shared cached pool whose threads are daemons, so running tasks do not keep the
 * JVM alive. Each task renames its worker thread to the task name before running.
 */
package com.experitest.utils.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs named tasks on daemon worker threads.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public <T> Future<T> submit(String taskName, Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(() -> {
            // Pooled threads are reused, so a thread keeps the last task's name until another task
            // renames it.
            Thread.currentThread().setName(taskName);
            return task.call();
        });
        // An exception from the task is kept in the returned future and surfaces from get().
        pool.execute(future);
        return future;
    }
}
