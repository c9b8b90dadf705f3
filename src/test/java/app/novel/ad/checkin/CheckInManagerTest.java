/*
 * Runs CheckInManager against a local CheckInServer, whose address is passed in a system property,
 * with the user id u1 stored in the shelf preferences. The callbacks put results or failure
 * strings on a queue that the test polls, waiting up to ten seconds for each answer, so the steps
 * run strictly in order. The steps are a check-in, one paid unlock, an unlock refused for lack of
 * coins, and a second check-in on the same day, which is refused.
 */
package app.novel.ad.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.novel.ad.server.CheckInServer;
import app.novel.ad.util.net.request.NetworkRequest;
import app.novel.sdk.common.image.loader.context.AppContextHolder;

/**
 * Check-in and chapter unlock through CheckInManager against the local check-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInManagerTest {
    private final CheckInServer server = new CheckInServer();
    /**
     * A capacity of 4 covers the four answers the test expects; add throws if a fifth arrives
     * while the earlier ones are unread.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = context;
        context.getSharedPreferences("NOVEL_SP_BOOK_SHELF", Context.MODE_PRIVATE).edit().putString("uid", "u1").commit();
        System.setProperty(NetworkRequest.SERVER_PROPERTY, server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property means no later test sees the address of the stopped server.
        System.clearProperty(NetworkRequest.SERVER_PROPERTY);
    }

    @Test
    public void checkInPaysForAnUnlockUntilTheCoinsRunOut() throws Exception {
        CheckInManager.getInstance().submitCheckIn(new Collect<CheckInResult>(), 5, "reader", "shelf", false);
        CheckInResult checkIn = (CheckInResult) results.poll(10, TimeUnit.SECONDS);
        assertEquals(CheckInServer.CHECK_IN_COINS, checkIn.balance);
        assertEquals(1, checkIn.days);

        CheckInManager.getInstance().requestUnlock(8, 42L, "c7", "", new Collect<UnlockResult>());
        UnlockResult unlock = (UnlockResult) results.poll(10, TimeUnit.SECONDS);
        assertEquals("c7", unlock.cid);
        // After unlocking c7 the balance must be 2, and the next unlock with the same arguments
        // must fail.
        assertEquals(2, unlock.balance);

        CheckInManager.getInstance().requestUnlock(8, 42L, "c8", "", new Collect<UnlockResult>());
        // Failures arrive as "failure: " followed by the message, the form that Collect builds.
        assertEquals("failure: not enough coins", results.poll(10, TimeUnit.SECONDS));

        // A second check-in on the same day is refused and reported as a failure.
        CheckInManager.getInstance().submitCheckIn(new Collect<CheckInResult>(), -1, "", "", false);
        assertTrue(((String) results.poll(10, TimeUnit.SECONDS)).startsWith("failure"));
    }

    /**
     * Puts each success result, or each failure message with "failure: " in front of it, on the
     * shared queue.
     */
    private class Collect<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T result) {
            results.add(result);
        }

        @Override
        public void onFailure(String message) {
            results.add("failure: " + message);
        }
    }
}
