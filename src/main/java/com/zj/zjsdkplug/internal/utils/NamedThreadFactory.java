/*
 * Makes daemon threads named "ZjSdk-", the given name and a counter, so a pool built with it does
 * not keep the process from exiting.
 */
package com.zj.zjsdkplug.internal.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the threads of one pool: "ZjSdk-req-1", "ZjSdk-req-2", ...
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Counts per factory instance, with 1 as the first number; two factories given the same name
     * produce the same thread names.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "ZjSdk-" + name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
