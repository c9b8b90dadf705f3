/*
 * Robolectric tests run RequestLoader over one placement config parsed by AdConfigParser. The
 * config has two header-bidding tiers, hb1 on ks and hb2 on gdt, and one pd fallback tier, pd1 on
 * tt. A test factory builds one NetworkLoader per slot, with its bid taken from the test's map,
 * and records it in the made map. The factory returns null for slots whose platform is below zero,
 * which the tests reach by renaming a platform to none. The callbacks store success, failure or
 * abort in a one-element array and count down a latch, and run waits on that latch for up to ten
 * seconds before returning the outcome string.
 */
package com.zj.zjsdkplug.internal.request;

import static org.junit.Assert.assertEquals;

import com.zj.zjsdkplug.internal.E0.AdConfigParser;
import com.zj.zjsdkplug.internal.config.AdConfig;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.AdLoaderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A placement's server config run through RequestLoader: header bidding against the pd
 * fallback, the auction result each bidder is told, and the fallback when the bidders fail.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLoaderTest {
    /**
     * The tier price of 3.0 is what the bidding test sees as 300 in the second price it expects,
     * 310.
     */
    private static final String CONFIG = "{\"zj_adID\":\"p1\",\"type\":\"nativead\","
            + "\"items_hb\":[{\"adId\":\"hb1\",\"platform\":\"ks\"},{\"adId\":\"hb2\",\"platform\":\"gdt\"}],"
            + "\"items_pd\":[{\"pd_price\":2.0,\"show_genre\":3,\"timeout\":2000,"
            + "\"tiers\":[{\"adId\":\"pd1\",\"platform\":\"tt\",\"pd_price\":3.0}]}]}";

    /** A network's loader as the request sees it: a bid (or fixed price), or a failure. */
    static class NetworkLoader implements AdLoader<String>, AdCallback2 {
        final AdSlotConfig config;
        final RequestLoader.LoadListener<String> listener;
        /**
         * A negative bid makes loadAd fail; otherwise it is the price getBidPrice reports, 0 for
         * the pd tier in these tests.
         */
        final int bid;
        /**
         * Win flag, first price, second price and winner platform joined by spaces; stays null if
         * the loader is never told the auction result.
         */
        String result;

        NetworkLoader(AdSlotConfig config, RequestLoader.LoadListener<String> listener, int bid) {
            this.config = config;
            this.listener = listener;
            this.bid = bid;
        }

        public AdSlotConfig getConfig() {
            return config;
        }

        public String getResult() {
            // The served ad is the slot id, so the outcome names the tier that won.
            return config.slotId;
        }

        public void loadAd() {
            if (bid < 0) {
                // Fails at once with code 992008; the error reaches onFailure formatted as
                // code:message.
                listener.onAdFailed(this, 992008, "渠道返回为空");
            } else {
                listener.onAdLoaded(this);
            }
        }

        public boolean isValid() {
            return true;
        }

        public int getBidPrice() {
            return bid;
        }

        public void onBiddingResult(boolean win, int firstPrice, int secondPrice, int winnerPlatform,
                                    int otherPlatform, int firstBidding, int secondBidding, int state) {
            result = win + " " + firstPrice + " " + secondPrice + " " + winnerPlatform;
        }
    }

    private String run(final Map<String, Integer> bids, final Map<String, NetworkLoader> made) throws Exception {
        return run(CONFIG, bids, made);
    }

    private String run(String json, final Map<String, Integer> bids, final Map<String, NetworkLoader> made) throws Exception {
        AdConfig config = AdConfigParser.parseAdConfig(new JSONObject(json));
        // A one-element array lets the anonymous callback write the outcome; any of the three
        // callbacks counts the latch down.
        final String[] outcome = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new RequestLoader.Builder<String>()
                .setSlotId("p1")
                .setConfig(config)
                .setStartTime(System.currentTimeMillis())
                .setLoaderFactory(new AdLoaderFactory<String>() {
                    @Override
                    public AdLoader<String> create(AdSlotConfig slot, RequestLoader.LoadListener<String> listener) {
                        // A null loader means the tier cannot load at all.
                        if (slot.platform < 0) {
                            return null;
                        }
                        // bids.get is unboxed into an int, so every slot that gets a loader needs
                        // an entry in bids.
                        NetworkLoader loader = new NetworkLoader(slot, listener, bids.get(slot.slotId));
                        made.put(slot.slotId, loader);
                        return loader;
                    }
                })
                .setErrorCallback(new RequestLoader.AdCallback<String>() {
                    public void onSuccess(String ad) {
                        outcome[0] = ad;
                        done.countDown();
                    }

                    public void onFailure(String error) {
                        outcome[0] = "error " + error;
                        done.countDown();
                    }

                    public void onAbort() {
                        outcome[0] = "abort";
                        done.countDown();
                    }
                })
                .build()
                .start();
        // If no callback fires within ten seconds, outcome stays null and the caller's assert
        // fails on it.
        done.await(10, TimeUnit.SECONDS);
        return outcome[0];
    }

    @Test
    public void highestBidBeatsFallbackAndBiddersAreTold() throws Exception {
        Map<String, Integer> bids = new ConcurrentHashMap<>();
        bids.put("hb1", 500);
        bids.put("hb2", 200);
        bids.put("pd1", 0);
        Map<String, NetworkLoader> made = new ConcurrentHashMap<>();
        // hb1 bids 500, over hb2's 200 and the fallback, so its slot id is served.
        assertEquals("hb1", run(bids, made));
        // 500 wins; the second price is the fallback's 3.00 yuan (300) + 10; ks is platform 1
        assertEquals("true 500 310 1", made.get("hb1").result);
        // The loser is told the same prices and winner platform, with win false.
        assertEquals("false 500 310 1", made.get("hb2").result);
    }

    @Test
    public void fallbackServesWhenBiddersFail() throws Exception {
        Map<String, Integer> bids = new ConcurrentHashMap<>();
        bids.put("hb1", -1);
        bids.put("hb2", -1);
        bids.put("pd1", 0);
        // Both bidders fail, so pd1, loading at price 0, serves.
        assertEquals("pd1", run(bids, new ConcurrentHashMap<String, NetworkLoader>()));
    }

    @Test
    public void allFailingGivesTheLastError() throws Exception {
        Map<String, Integer> bids = new ConcurrentHashMap<>();
        bids.put("hb1", -1);
        bids.put("hb2", -1);
        bids.put("pd1", -1);
        // Every tier fails with the same code and message, so the final error is 992008 whichever
        // tier fails last.
        assertEquals("error 992008:渠道返回为空", run(bids, new ConcurrentHashMap<String, NetworkLoader>()));
    }

    @Test
    public void biddersStillServeWhenNoFallbackLoaderCanBeMade() throws Exception {
        Map<String, Integer> bids = new ConcurrentHashMap<>();
        bids.put("hb1", 500);
        bids.put("hb2", 200);
        // Renaming tt to none leaves the pd tier without a loader; pd1 needs no bid entry because
        // the factory returns before reading bids.
        assertEquals("hb1", run(CONFIG.replace("\"tt\"", "\"none\""), bids,
                new ConcurrentHashMap<String, NetworkLoader>()));
    }

    @Test
    public void placementWithoutLoadsAnswersAtOnce() throws Exception {
        // A placement with neither items_hb nor items_pd fails with code 992005 and an empty
        // message.
        assertEquals("error 992005:", run("{\"zj_adID\":\"p2\",\"type\":\"nativead\"}",
                new ConcurrentHashMap<String, Integer>(), new ConcurrentHashMap<String, NetworkLoader>()));
        // hb tiers with no bidding loader: the fallback alone serves
        Map<String, Integer> bids = new ConcurrentHashMap<>();
        bids.put("pd1", 0);
        // Both bidding platforms are renamed to none, so the pd tier alone loads and serves.
        assertEquals("pd1", run(CONFIG.replace("\"ks\"", "\"none\"").replace("\"gdt\"", "\"none\""), bids,
                new ConcurrentHashMap<String, NetworkLoader>()));
    }
}
