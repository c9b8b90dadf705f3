/*
 * Creates threads that are not yet started, set to non-daemon and normal priority, with an
 * optional uncaught-exception handler. newThread supplies a handler that logs the thread name and
 * the error when debug logging is on, and otherwise only prints the error.
 */
package com.zj.zjsdkplug.internal.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zj.zjsdkplug.internal.utils.Logger;

/**
 * <p>线程工具类</p>
 */
public class ThreadUtils {

    /**
     * 产生一个带有未捕获异常拦截器的线程
     *
     * @param name     线程名
     * @param runnable 线程运行对象
     * @return 线程
     */
    public static Thread newThread(String name, Runnable runnable) {
        return newThreadWithHandler(name, runnable, true, new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable th) {
                if (Logger.debugEnabled) {
                    Logger.logError("OnUncaughtException", t.getName(), th);
                } else {
                    Logger.printError(th);
                }
            }
        });
    }

    /**
     * 产生一个带有未捕获异常拦截器的线程
     *
     * @param name     线程名
     * @param runnable 线程运行对象
     * @return 线程
     */
    public static Thread newThreadWithHandler(String name, Runnable runnable, boolean isHasExceptionHandler, @Nullable Thread.UncaughtExceptionHandler handler) {
        ThreadGroup group;
        // The group comes from the security manager when one is installed, and otherwise from the
        // calling thread.
        SecurityManager manager = System.getSecurityManager();
        if (manager != null) {
            group = manager.getThreadGroup();
        } else {
            group = Thread.currentThread().getThreadGroup();
        }
        // Stack size 0 lets the VM choose. Daemon status and priority are inherited from the
        // creating thread, which is why they are reset below.
        final Thread thread = new Thread(group, runnable, name, 0);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        // The handler is set only when the flag is true and a handler is given.
        if (isHasExceptionHandler && handler != null) {
            thread.setUncaughtExceptionHandler(handler);
        }

        return thread;
    }

}
