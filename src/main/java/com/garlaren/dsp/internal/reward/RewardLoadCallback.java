package com.garlaren.dsp.internal.reward;

import com.garlaren.dsp.ad.DspRewardVideoAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Carries an ad's listener to the page that shows the ad: the page is started with the id and
 * takes the callback back out, once.
 */
public final class RewardLoadCallback {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, RewardLoadCallback> PENDING = new ConcurrentHashMap<>();

    public final int id;
    public final DspRewardVideoAd.InteractionListener listener;

    private RewardLoadCallback(int id, DspRewardVideoAd.InteractionListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public static RewardLoadCallback create(DspRewardVideoAd.InteractionListener listener) {
        RewardLoadCallback callback = new RewardLoadCallback(NEXT_ID.getAndIncrement(), listener);
        PENDING.put(callback.id, callback);
        return callback;
    }

    public static RewardLoadCallback take(int id) {
        return PENDING.remove(id);
    }
}
