package com.garlaren.dsp.internal.device;

/**
 * Records a caught failure that the SDK goes on past.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void report(Throwable throwable) {
        Logger.error("error", String.valueOf(throwable), throwable);
    }
}
