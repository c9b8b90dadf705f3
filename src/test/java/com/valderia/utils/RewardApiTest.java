/*
 * Drives RewardApi requests under Robolectric against a local CoinServer that holds one project,
 * three tasks, a video award and a landing page, and checks the codes, payloads and ConfigStore
 * values that come back. setUp fills in the device IMEI, ConfigStore, the product id, and the salt
 * and host system properties. Only then does it run getImeiUser, so the user exists before any
 * test asks for a user id. Every request goes through call, which pumps the main looper until the
 * single callback arrives. The expected balances come straight from the award amounts given to the
 * server here, so changing an addTask or setVideoAward value changes the sums the tests assert.
 */
package com.valderia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.valderia.app.AppInfo;
import com.valderia.config.ConfigStore;
import com.valderia.config.RemoteConfig;
import com.valderia.model.CoinTask;
import com.valderia.server.CoinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RewardApiTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown, so claims made in one test
     * don't carry over to the next.
     */
    private CoinServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("860000000000001");
        ConfigStore.init(app);
        ConfigStore.putString("current_entrance", "novel");
        AppInfo.productId = "77";
        // The server gets the same salt that is put in the valderia.sign.salt property below.
        server = new CoinServer("salt-for-tests");
        server.setProject(5, 1, "coins");
        server.addTask(1, 1, "read", 30, 2);
        server.addTask(2, 6, "watch", 50, 1);
        // Task 3 has the type 4 that fetchTaskList leaves out, so only two tasks reach ConfigStore
        // in the second test.
        server.addTask(3, 4, "invite", 90, 1);
        server.setVideoAward(20, 1);
        server.setLandingPage("novel", "http://127.0.0.1/h5/coin");
        System.setProperty("valderia.sign.salt", "salt-for-tests");
        // start returns the host that RewardApi reads from valderia.host; both properties are set
        // before getImeiUser, the first request of every test.
        System.setProperty("valderia.host", server.start());
        call(RewardApi::getImeiUser);
    }

    @After
    public void tearDown() {
        // The properties are cleared so the next test's setUp sets them afresh rather than
        // inheriting this server's host.
        server.stop();
        System.clearProperty("valderia.host");
        System.clearProperty("valderia.sign.salt");
    }

    /** Runs one request; every callback throws, and RewardApi must still answer exactly once. */
    private static Object[] call(Consumer<RewardApi.ResultCallback> request) throws InterruptedException {
        final List<Object[]> results = new ArrayList<>();
        request.accept((id, code, obj, others) -> {
            results.add(new Object[]{code, obj, others});
            throw new IllegalStateException("callback failure");
        });
        // Waits up to 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so
        // callbacks posted there can run, and the loop ends as soon as one result is recorded.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A request that never answers leaves the list empty and fails here. The returned array
        // holds code, obj and others at indexes 0, 1 and 2, which the tests index into.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void signedClaimsAddTheirAwardsToTheBalance() throws Exception {
        Object[] award = call(r -> RewardApi.claimAward(r, "1", 1, 5, "1", "30", "Book", 0, 0, null, null));
        assertEquals(0, award[0]);
        Object[] others = (Object[]) award[2];
        assertEquals("1", others[0]); // next task: the reading task is not done yet
        assertEquals("30", others[2]);
        assertEquals(1, ConfigStore.getInt(RemoteConfig.appendCoinTag("extra_reward_count"), 0));

        assertEquals(0, call(r -> RewardApi.claimExtraAdsAward(r, "1", 1, 5, "1", "30", "Book", 0, 0, null))[0]);
        assertEquals(0, call(r -> RewardApi.claimTaskCenterAward(r, 2, 0))[0]);
        assertEquals(3, call(r -> RewardApi.claimTaskCenterAward(r, 2, 0))[0]); // done once already
        assertEquals(true, call(RewardApi::checkVideoCanAward)[1]);
        assertEquals(0, call(RewardApi::claimVideoAward)[0]);
        RewardApi.reportAwardFailed(5, "2", "15", 1);

        Object[] amount = call(RewardApi::fetchCoinAmount);
        // Worked sum: 30 from claimAward, 30 from claimExtraAdsAward, 50 for task 2 and 20 for the
        // video gives 130. The repeated task claim answered 3 and adds nothing, and
        // reportAwardFailed only shows up in the server's failed list.
        assertEquals(30 + 30 + 50 + 20, amount[1]);
        assertEquals(Collections.singletonList("5/1"), server.getFailedAwards(ConfigStore.getUser().getUserId()));
    }

    @Test
    public void configTasksBalanceIdentityAndLandingPageComeFromTheServer() throws Exception {
        long userId = ConfigStore.getUser().getUserId();
        assertTrue(userId > 0);

        call(RewardApi::fetchConfig);
        // Both 5 and "coins" are the values given to setProject in setUp.
        assertEquals(5, ConfigStore.getInt(RemoteConfig.appendEntrance("hascoin"), -1));
        assertTrue(ConfigStore.getBoolean(RemoteConfig.appendCoinTag("project_valid"), false));
        assertEquals("coins", ConfigStore.getString("reward_unit", null));

        call(RewardApi::fetchTaskList);
        List<CoinTask> tasks = ConfigStore.getTasks();
        assertEquals(2, tasks.size()); // skip type 4 is not a task of this client
        assertEquals("50", tasks.get(1).getRewardCount());

        // The reading report is sent before fetchTaskStatus, and the status's first extra value is
        // 1 afterwards.
        RewardApi.reportBeginRead("book-1", 3);
        Object[] status = call(RewardApi::fetchTaskStatus);
        assertEquals(0, status[0]);
        assertEquals(1, ((Object[]) status[2])[0]);

        final List<Object> events = new ArrayList<>();
        EventDispatcher.Subscriber subscriber = events::add;
        // The subscriber is unregistered before the assertions, and the first event it got must be
        // a CoinAmountEvent carrying the same balance of 30 that fetchCoinAmount returned.
        EventDispatcher.getInstance().register(subscriber);
        call(r -> RewardApi.claimTaskCenterAward(r, 1, 0));
        assertEquals(30, call(RewardApi::fetchCoinAmount)[1]);
        EventDispatcher.getInstance().unregister(subscriber);
        assertEquals(30, ((CoinAmountEvent) events.get(0)).getAmount());

        assertEquals(0, call(r -> RewardApi.bindSdkUser("third-7", r))[0]);
        // The landing page comes back with lor_entrance set to the current_entrance value, novel,
        // stored in setUp.
        assertEquals("http://127.0.0.1/h5/coin?lor_entrance=novel", call(RewardApi::fetchLandingPage)[1]);
    }
}
