/*
 * Robolectric tests run one search task end to end against a local SearchGatewayServer. A search
 * intent opens the keyword page, its JavaScript bridge opens the result page, and the gateway
 * records each search as a log entry. When the task's limit is reached, the finish result reaches
 * the AggregateSearchApi registered here. setUp must start the server and publish its address
 * through a system property before any activity is built, and tearDown undoes all three so no
 * state leaks between tests. Logs, the safety warning and the finish result arrive asynchronously
 * and are polled with waitFor, while the dialog's countdown is driven by idling the main looper.
 */
package com.aggregate.searchlibrary.search;

import static com.aggregate.searchlibrary.search.AggregateSearchActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.keywords.KeywordsDialog;
import app.search.js.HotWordJsInterface;
import app.search.js.SearchJsInterface;
import app.search.stats.StatsConstants;
import app.search.stats.Urls;

import com.aggregate.searchlibrary.Gateway$Log;
import com.aggregate.searchlibrary.LogType;
import com.aggregate.searchlibrary.PageType;
import com.aggregate.searchlibrary.R;
import com.aggregate.searchlibrary.gateway.SearchGatewayServer;
import com.aggregate.searchlibrary.main.AggregateSearch;
import com.aggregate.searchlibrary.main.AggregateSearchApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Search stats reach the gateway, which counts the task's searches until the task finishes;
 * the bridge on the gateway's pages alone; the URL safety check; the hot-words dialog after its
 * countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTaskTest {

    /**
     * Local gateway that the pages load from and log to; setUp builds a new one for every test.
     */
    private SearchGatewayServer server;
    /**
     * Base URL returned by start; page URLs such as gateway + "/page/result?keyword=dragon" are
     * built from it.
     */
    private String gateway;

    @Before
    public void setUp() throws Exception {
        // The 2 matches the limit the finish result reports, so the test's two searches exactly
        // finish the task, and unsafe.test is the host the safety check is expected to flag.
        server = new SearchGatewayServer(Arrays.asList("dragon", "sword"), 2, Collections.singletonList("unsafe.test"));
        gateway = server.start();
        // Set before any activity is built, so the code reading Urls.GATEWAY_PROPERTY talks to
        // this server.
        System.setProperty(Urls.GATEWAY_PROPERTY, gateway);
    }

    @After
    public void tearDown() {
        // The search API is held by a singleton, so clearing it keeps one test's callback from
        // receiving a later test's finish.
        AggregateSearch.getInstance().setSearchApi(null);
        server.stop();
        System.clearProperty(Urls.GATEWAY_PROPERTY);
    }

    @Test
    public void searchesCountTowardTaskUntilItFinishes() throws Exception {
        // Null until the task finishes; an AtomicReference because the callback may run on a
        // thread other than the test's.
        final AtomicReference<String> finished = new AtomicReference<>();
        AggregateSearch.getInstance().setSearchApi(new AggregateSearchApi() {
            @Override
            public void onExitSearch() {
            }

            @Override
            public void onFinishSearch(String result) {
                finished.set(result);
            }
        });
        // The pid and uid travel in the intent's URI, and the pid p-2 comes back in the gateway's
        // log.
        Intent search = new Intent(Intent.ACTION_SEARCH, Uri.parse("aggregatesearch://keyword?pid=p-2&uid=u-7"));
        AggregateSearchActivity keywordPage = Robolectric.buildActivity(AggregateSearchActivity.class, search).setup().get();
        // The bridge registered as aggregatesearch_api is called directly, as page script would
        // call it, to open the result page.
        SearchJsInterface searchApi = (SearchJsInterface) shadowOf(keywordPage.webView).getJavascriptInterface("aggregatesearch_api");
        searchApi.startSearchResultActivity(gateway + "/page/result?keyword=dragon", "dragon");
        // Robolectric does not start activities by itself, so the intent the keyword page asked to
        // start is taken and built here.
        SearchWebViewActivity resultPage = Robolectric.buildActivity(SearchWebViewActivity.class,
                shadowOf(keywordPage).getNextStartedActivity()).setup().get();

        // The first search is counted; the task (limit 2) is not done yet.
        waitFor(() -> server.getLogs().size() >= 1);
        Gateway$Log enter = server.getLogs().get(0);
        assertEquals(LogType.LogTypeEnterPage, enter.getType());
        assertEquals(PageType.PageTypeSearchResult, enter.getPageType());
        assertEquals("p-2", enter.getPid());
        assertEquals("dragon", enter.getKeyword());
        // Still null: one search is below the limit of 2.
        assertNull(finished.get());

        // The gateway's result page has the bridge; a result's own site loads without it, and
        // the gateway's next page has it again.
        WebViewClient client = shadowOf(resultPage.webView).getWebViewClient();
        assertNotNull(shadowOf(resultPage.webView).getJavascriptInterface("aggregatesearch_api"));
        // A false return means the WebView loads the URL itself; for this non-gateway URL the
        // bridge is removed, as the next assert checks.
        assertFalse(client.shouldOverrideUrlLoading(resultPage.webView, "http://novels.test/dragon"));
        assertNull(shadowOf(resultPage.webView).getJavascriptInterface("aggregatesearch_api"));
        assertFalse(client.shouldOverrideUrlLoading(resultPage.webView, gateway + "/page/result?keyword=sword"));
        assertNotNull(shadowOf(resultPage.webView).getJavascriptInterface("aggregatesearch_api"));

        // An unsafe page is hidden behind the warning.
        shadowOf(resultPage.webView).getWebViewClient().onPageStarted(resultPage.webView, "http://unsafe.test/a", null);
        // The visibility is polled because the safety check's answer comes back asynchronously.
        View warning = resultPage.findViewById(R.id.search_security_warning);
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, resultPage.webView.getVisibility());

        // The hot-words dialog shows after its countdown, with its page and bridge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StatsConstants.KEYWORDS_DIALOG_DELAY - 1000));
        // After idling one second short of KEYWORDS_DIALOG_DELAY there is no dialog yet; the next
        // second crosses the delay and shows it.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        KeywordsDialog dialog = (KeywordsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's WebView is the first child of its content view.
        WebView hotWords = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(gateway + "/page/hotwords", shadowOf(hotWords).getLastLoadedUrl());

        // Choosing a hot word is the second search, which finishes the task.
        HotWordJsInterface hotWordApi = (HotWordJsInterface) shadowOf(hotWords).getJavascriptInterface("aggregatesearch_api");
        // Picking a hot word closes the dialog and makes the second search; the finish result then
        // reports count 2 of limit 2.
        hotWordApi.onClickKeyword(gateway + "/page/result?keyword=sword");
        assertFalse(dialog.isShowing());
        waitFor(() -> finished.get() != null);
        JSONObject result = new JSONObject(finished.get());
        assertEquals(2, result.getInt("count"));
        assertEquals(2, result.getInt("limit"));
        assertTrue(result.getBoolean("success"));
    }
}
