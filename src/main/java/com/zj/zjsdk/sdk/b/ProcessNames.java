/*
 * Finds and remembers the names of the current process and of the application's main process, in
 * one shared instance. An empty value means not yet known, so each getter retries until it gets a
 * non-empty name. setProcessName can overwrite the cached current name.
 */
package com.zj.zjsdk.sdk.b;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ProcessNames {
    
    private static class ProcessHolder {
        private final static ProcessNames instance = new ProcessNames();
    }
    private String processName = "";
    private String appProcessName = "";

    public static String getProcessName(Context context) {
        if(TextUtils.isEmpty(ProcessHolder.instance.processName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android P added Application.getProcessName, which needs neither a context nor a
                // scan of running processes.
                ProcessHolder.instance.processName = Application.getProcessName();
            } else if(context != null) {
                try {
                    ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
                    if(am != null) {
                        // Older versions scan the running processes for our pid; if none matches,
                        // the name stays empty and the next call scans again.
                        for(ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                            if(process.pid == android.os.Process.myPid()) {
                                ProcessHolder.instance.processName = process.processName;
                                break;
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return ProcessHolder.instance.processName;
    }

    public static String getAppProcessName(Context context) {
        if(TextUtils.isEmpty(ProcessHolder.instance.appProcessName) && context != null) {
            // This is the process name declared for the application, which need not be the process
            // this code is running in.
            ProcessHolder.instance.appProcessName = context.getApplicationInfo().processName;
        }
        return ProcessHolder.instance.appProcessName;
    }

    public static void setProcessName(String processName) {
        // A null or empty value makes the next getProcessName call look the name up again.
        ProcessHolder.instance.processName = processName;
    }
}
