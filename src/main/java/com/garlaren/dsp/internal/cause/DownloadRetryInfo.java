package com.garlaren.dsp.internal.cause;

import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

/**
 * Why a download could not resume and started over.
 */
public class DownloadRetryInfo {
    public final ResumeFailedCause cause;

    public DownloadRetryInfo(ResumeFailedCause cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return String.valueOf(cause);
    }
}
