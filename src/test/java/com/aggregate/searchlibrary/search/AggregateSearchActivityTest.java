package com.aggregate.searchlibrary.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.search.js.SearchJsInterface;
import app.search.stats.Urls;

import com.aggregate.searchlibrary.Gateway$Setting;
import com.aggregate.searchlibrary.gateway.SearchGatewayServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import util.ByteCodec;

/** The search started by aggregatesearch://keyword shows the keyword page with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class AggregateSearchActivityTest {

    private SearchGatewayServer server;
    private String gateway;

    @Before
    public void setUp() throws Exception {
        // The server serves the keywords "dragon" and "古诗" with a task limit of 3 and no unsafe
        // hosts.
        server = new SearchGatewayServer(Arrays.asList("dragon", "古诗"), 3, Collections.<String>emptyList());
        // start returns the server's base URL. It is put in the property before any activity is
        // built, because the page URL is taken from it.
        gateway = server.start();
        System.setProperty(Urls.GATEWAY_PROPERTY, gateway);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that a later test never reaches a server that has already stopped.
        System.clearProperty(Urls.GATEWAY_PROPERTY);
    }

    @Test
    public void searchIntentOpensKeywordPageWhoseBridgeGivesKeywordsAndStartsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the search ad and the search-task reward start it.
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        // pid, uid and extra travel as query parameters of the data URI. The extra is a raw JSON
        // string that the bridge must return unchanged.
        intent.setData(Uri.parse("aggregatesearch://keyword").buildUpon()
                .appendQueryParameter("pid", "p-9").appendQueryParameter("uid", "u-1")
                .appendQueryParameter("extra", "{\"type\":1}").build());
        // Limiting the intent to this package makes the resolve below check that the manifest's
        // filter matches this intent.
        intent.setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(AggregateSearchActivity.class.getName(), resolved.activityInfo.name);

        AggregateSearchActivity activity = Robolectric.buildActivity(AggregateSearchActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf(activity.webView);
        assertEquals(gateway + "/page/keyword", page.getLastLoadedUrl());

        // What the page's script calls.
        SearchJsInterface api = (SearchJsInterface) page.getJavascriptInterface("aggregatesearch_api");
        assertEquals("p-9", api.getPID());
        assertEquals("{\"type\":1}", api.getExtra());
        // The keywords arrive asynchronously: the bridge evaluates a call to the named JavaScript
        // function, so the script is polled for rather than read at once.
        api.getKeywords("onKeywords");
        waitFor(() -> page.getLastEvaluatedJavascript() != null);
        String script = page.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("onKeywords(\""));
        // The argument is a JSON string literal, so wrapping it in brackets lets JSONArray
        // unescape it. For example, onKeywords("xyz") becomes ["xyz"] and getString(0) gives xyz.
        String base64 = new JSONArray("[" + script.substring("onKeywords(".length(), script.length() - 1) + "]").getString(0);
        // The unescaped text is Base64 decoded by ByteCodec, and the resulting bytes are parsed as
        // a Gateway$Setting message.
        Gateway$Setting setting = Gateway$Setting.parseFrom(ByteCodec.getDecoder().decode(base64));
        assertEquals(Arrays.asList("dragon", "古诗"), setting.getKeywordsList());
        assertEquals(0, setting.getTaskLimit()); // the task's configuration stays with the library

        // The bridge only starts the result activity with the keyword as an extra; the URL is not
        // checked here.
        api.startSearchResultActivity(gateway + "/page/result?keyword=dragon", "dragon");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dragon", started.getStringExtra("keyword"));
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper between polls, so callbacks
     * posted from background threads get to run. It fails inside the loop as soon as the deadline
     * passes with the condition still false.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
