/*
 * Holds the one thread pool on which operations run their fetch tasks, sized from the processor
 * count.
 */
package com.valtenor.sdk;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

abstract class OperationExecutor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;
    /**
     * With 4 processors, for example, the pool keeps 5 core threads and can grow to 9; threads
     * above the core count end after one idle second.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            // A single counter numbers all threads "BCOperation #1", "#2" and so on.
            return new Thread(r, "BCOperation #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * ThreadPoolExecutor adds threads beyond the core count only when these 128 slots are full.
     * When the queue is full and all threads up to the maximum are busy, the default policy
     * rejects new tasks with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

    public static final Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS,
            workQueue, threadFactory);
}
