/*
 * Logs the error under the tag, then joins the prefix and the error's simple class name; a null
 * error leaves just the prefix.
 */
package com.zj.zjsdkplug.internal.error;

import com.zj.zjsdkplug.internal.utils.Logger;

/**
 * Logs an ad's error and gives the message the app is told: the loader's code prefix and the
 * error's type, e.g. "--216_NullPointerException".
 */
public class ErrorFormatter {

    public static String format(String tag, String message, Throwable error, String prefix) {
        Logger.error(tag, message, error);
        return prefix + (error != null ? error.getClass().getSimpleName() : "");
    }
}
