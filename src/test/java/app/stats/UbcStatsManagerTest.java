/*
 * Checks that UbcStatsManager passes events and flows on to the UBCManager service obtained from
 * ReaderHost, adding common fields to each value. The service instance is shared, so its recorded
 * events and flows are cleared before each test. The app context holder is set at the same time.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.ubc.Flow;
import com.baidu.ubc.UBCManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.novel.sdk.common.image.loader.context.AppContextHolder;
import plugin.runtime.host.service.ReaderHost;

@RunWith(RobolectricTestRunner.class)
public class UbcStatsManagerTest {
    /**
     * The service records each event as an array of event id and value string, and each flow as a
     * Flow object whose value and ended flag the asserts read.
     */
    private final UBCManager ubc = (UBCManager) ReaderHost.getService(UBCManager.SERVICE_REFERENCE);

    @Before
    public void setUp() {
        AppContextHolder.getInstance().context = RuntimeEnvironment.getApplication();
        ubc.events.clear();
        ubc.flows.clear();
    }

    @Test
    public void eventsReachTheHostsUbcServiceWithTheCommonFieldsUnderExt() throws Exception {
        // The caller's ext here is a plain string, not JSON. The asserts read ext back as an
        // object holding the common fields, so the string is replaced.
        new UbcStatsManager().sendEvent("1001", new JSONObject("{\"page\":\"shelf\",\"ext\":\"not json\"}"));

        assertEquals("1001", ubc.events.get(0)[0]);
        JSONObject value = new JSONObject(ubc.events.get(0)[1]);
        assertEquals("shelf", value.getString("page"));
        JSONObject ext = value.getJSONObject("ext");
        assertEquals("com.example.novelaarmerge", ext.getString("union_pakagename"));
        assertEquals("1.0", ext.getString("union_sdkver"));
        assertTrue(ext.has("union_appsid"));
    }

    @Test
    public void aFlowKeepsPlainTextUnderContentAndCallerValuesOverTheCommonOnes() throws Exception {
        // A flow value that is not JSON is wrapped under "content", with the common fields beside
        // it. A JSON value is merged in and its keys win, so union_sdkver goes from "1.0" to "9".
        // Each sendValue updates the same recorded Flow.
        UbcFlowWrapper wrapper = new UbcStatsManager().startTimedFlow("2002", 1);
        wrapper.sendValue("read 3 pages");
        Flow flow = ubc.flows.get(0);
        JSONObject value = new JSONObject(flow.value);
        assertEquals("read 3 pages", value.getString("content"));
        assertEquals("1.0", value.getString("union_sdkver"));

        wrapper.sendValue("{\"union_sdkver\":\"9\"}");
        assertEquals("9", new JSONObject(flow.value).getString("union_sdkver"));

        // endFlow marks the recorded Flow as ended.
        wrapper.endFlow();
        assertTrue(flow.ended);
    }
}
