// Stand-in for a UBC flow of the host's statistics service (see UBCManager): it keeps the values
// set on it, the time from its start to the last timed value, and whether it has ended.
package com.baidu.ubc;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

public class Flow {
    public final String id;
    public final int option;
    public final long startTime = SystemClock.elapsedRealtime();
    public String value;
    public Map<String, String> params;
    public long duration;
    public boolean ended;

    public Flow(String id, int option) {
        this.id = id;
        this.option = option;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(Map<String, String> params) {
        this.params = params;
    }

    public void setValueWithDuration(String value) {
        this.value = value;
        this.duration = SystemClock.elapsedRealtime() - startTime;
    }

    public void end() {
        ended = true;
        Log.i("UBC", "flow " + id + " " + value + " " + params + " " + duration + " ms");
    }
}
