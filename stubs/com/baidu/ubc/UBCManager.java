// Stand-in for the host's UBC (user behaviour statistics) service, which the host program hands to
// the reader through ReaderHost.getService(UBCManager.SERVICE_REFERENCE). It logs each event and
// keeps the events and flows of this process in memory, in the order they came.
package com.baidu.ubc;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UBCManager {
    public static final String SERVICE_REFERENCE = "ubc.UBC";

    /** Each event as {id, value}. */
    public final List<String[]> events = new ArrayList<>();
    public final List<Flow> flows = new ArrayList<>();

    public void onEvent(String id, String value) {
        Log.i("UBC", id + " " + value);
        events.add(new String[]{id, value});
    }

    public Flow beginFlow(String id) {
        return beginFlow(id, 0);
    }

    public Flow beginFlow(String id, int option) {
        Flow flow = new Flow(id, option);
        flows.add(flow);
        return flow;
    }
}
