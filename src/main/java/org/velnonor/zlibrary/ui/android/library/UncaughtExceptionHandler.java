/*
 * Handles an uncaught throwable by printing its stack trace into an in-memory string writer, then
 * ending the process: first by killing its own pid, then by calling System.exit.
 */
package org.velnonor.zlibrary.ui.android.library;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public UncaughtExceptionHandler(Context context) {

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        //Terminate this process
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(10);
    }
}
