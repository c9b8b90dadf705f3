/*
 * Tracks the ad loaders of one placement as a map from loader to an integer state, and chooses
 * which loaded ad to serve. A loader is admitted only when its slot id is in the allowed list:
 * markIfAllowed stores 1, markAsReady stores STATE_ACTIVE, reset stores STATE_IDLE, and
 * markExpired turns idle entries into 3. select picks by mode: 1 takes the first active entry, 2
 * draws at random by configured weight, and any other mode takes the highest price. updateRanks
 * then reports the winning and runner-up prices to bidding loaders, at most once per queue because
 * inProgress guards it. needsMore tells the caller whether loading should go on.
 */
package com.zj.zjsdkplug.internal.bid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.zj.zjsdkplug.internal.adconfig.AdConfigProvider;
import com.zj.zjsdkplug.internal.annotation.AdSourceType;
import com.zj.zjsdkplug.internal.annotation.DeviceProvider;
import com.zj.zjsdkplug.internal.annotation.ModeValue;
import com.zj.zjsdkplug.internal.annotation.StrategyRef;
import com.zj.zjsdkplug.internal.loader.AdCallback2;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.Rankable;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keys are loaders and values are the state codes 0, 1, 2 or 3 written by the methods below;
 * iteration follows HashMap order, so "first" in pickFirst is not insertion order.
 */
public class BidQueue<T> extends HashMap<AdLoader<T>, Integer> {
    public static final String TAG = "RM";

    // Item states.
    public static final Integer STATE_IDLE = 0;
    public static final Integer STATE_ACTIVE = 2;

    /**
     * Subtracts the first price from the second so that higher prices sort earlier.
     */
    public static final Comparator<Candidate> PRICE_DESC = new Comparator<Candidate>() {
        @Override
        public int compare(Candidate h1, Candidate h2) {
            return h2.price - h1.price;
        }
    };

    // 允许加入的ID列表
    public final ArrayList<String> allowedKeys;
    // 拉取模式
    @ModeValue
    public final int mode;
    // 是否已通知过排名结果
    public final AtomicBoolean inProgress;
    // 是否保持数据
    public boolean keepItems;

    /**
     * Queue for a single loader: the only allowed id is its slot id, mode is 1, and the loader
     * starts ACTIVE, so select returns it at once.
     */
    public BidQueue(AdLoader<T> single) {
        this(Collections.singletonList(single.getConfig().slotId), 1);
        put(single, STATE_ACTIVE);
    }

    /**
     * A bidding loader that implements AdCallback2 reports its bid scaled by the hbRatio percent,
     * e.g. bid 500 at ratio 80 gives 500*80/100 = 400; any other loader uses the fixed pdPrice
     * times 100, so pdPrice 1.5 gives 150.
     */
    public static int getPrice(AdLoader<?> loader) {
        int price;
        if (loader.getConfig().params.isBidding() && loader instanceof AdCallback2) {
            price = ((AdCallback2) loader).getBidPrice() * getPriceWeight(loader) / 100;
        } else {
            price = (int) (loader.getConfig().pdPrice * 100.0F);
        }
        return price;
    }

    /**
     * Falls back to 100, meaning no scaling, when any step of the config lookup throws.
     */
    public static int getPriceWeight(AdLoader<?> loader) {
        int rate = 100;
        try {
            rate = AdConfigProvider.ConfigHolder.getInstance().getSdkConfig()
                    .getAppConfig(loader.getConfig().platform).hbRatio;
        } catch (Throwable e) {
            //ignore
        }
        return rate;
    }

    /**
     * Mode 3 (highest price) with keepItems set, so select leaves the chosen loader in the map.
     */
    public BidQueue(Collection<String> allowedIds) {
        this(allowedIds, 3);
        keepItems = true;
    }

    public BidQueue(Collection<String> allowedIds, int mode) {
        allowedKeys = new ArrayList<>(allowedIds);
        this.mode = mode;
        inProgress = new AtomicBoolean(false);
    }

    /**
     * One price used by updateRanks; hasLimit holds the loader's bidding flag, or
     * isOpenMallSuccess for the outside price.
     */
    public static final class Candidate {
        public final int price;
        public final boolean hasLimit;

        public Candidate(int price, boolean hasLimit) {
            this.price = price;
            this.hasLimit = hasLimit;
        }
    }

    @DeviceProvider
    public int getMode() {
        return mode;
    }
    @NonNull
    public String getId(@NonNull AdLoader<T> loader) {
        return loader.getConfig().slotId;
    }
    /**
     * With allowUnlimited false this is a single weighted draw. With it true, the method draws
     * repeatedly and removes each bidding loader it draws, until a non-bidding loader comes up or
     * no weighted active entry remains, so the call can shrink the queue.
     */
    @Nullable
    public final AdLoader<T> pollBest(boolean allowUnlimited) {
        if (size() == 0) {
            return null;
        }
        if (!allowUnlimited) {
            return pickWeighted();
        }
        // 随机抽取，跳过并移除竞价类条目
        while (!entrySet().isEmpty()) {
            AdLoader<T> picked = pickWeighted();
            if (picked == null) {
                return null;
            }
            if (!picked.getConfig().params.isBidding()) {
                return picked;
            }
            remove(picked);
        }
        return null;
    }

    /**
     * Builds a cumulative table over active loaders with positive weight: weights 2, 3 and 5 give
     * keys 2, 5 and 10. A random point in [0, 10) maps to the first key above it, so 4.2 lands on
     * key 5, the second loader, and each loader wins in proportion to its weight.
     */
    public final AdLoader<T> pickWeighted() {
        TreeMap<Double, AdLoader<T>> weights = new TreeMap<>();

        double total = 0;
        Set<Map.Entry<AdLoader<T>, Integer>> entries = entrySet();
        for (Map.Entry<AdLoader<T>, Integer> entry : entries) {
            if (STATE_ACTIVE.equals(entry.getValue())) {
                AdLoader<T> item = entry.getKey();
                if (item.getConfig().params.getWeight() <= 0) {
                    continue;
                }
                total += item.getConfig().params.getWeight();
                weights.put(total, item);
            }
        }

        if (weights.isEmpty()) {
            return null;
        }

        double random = weights.lastKey() * Math.random();
        // The bound is exclusive, so a point exactly on a key belongs to the next range;
        // Math.random() is below 1, so the point is below lastKey and the tail is never empty.
        SortedMap<Double, AdLoader<T>> hit = weights.tailMap(random, false);
        return weights.get(hit.firstKey());
    }


    /**
     * Keeps the active loader with the highest getPrice, skipping bidding loaders when
     * isOpenMallSuccess is true, and ties keep the first seen. An empty map returns (null, 0), but
     * a map where no entry qualifies returns (null, -1).
     */
    @NonNull
    public final Pair<AdLoader<T>, Integer> findBestPrice(boolean isOpenMallSuccess) {
        AdLoader<T> premium = null;
        int priority = -1;
        if (this.size() > 0) {
            Set<Map.Entry<AdLoader<T>, Integer>> entries = this.entrySet();
            for (Map.Entry<AdLoader<T>, Integer> entry : entries) {
                AdLoader<T> item = entry.getKey();
                if (item == null) {
                    continue;
                }
                if (!STATE_ACTIVE.equals(entry.getValue()) || (isOpenMallSuccess && item.getConfig().params.isBidding())) {
                    continue;
                }
                int currentPrice = getPrice(item);
                if (currentPrice > priority) {
                    priority = currentPrice;
                    premium = item;
                }
            }
        } else {
            return new Pair<>(null, 0);
        }
        return new Pair<>(premium, priority);
    }


    /**
     * State 1 is neither idle nor active, so the pickers ignore it and mapType reports it as 3.
     */
    public final boolean markIfAllowed(@NonNull AdLoader<T> loader) {
        boolean allowed = allowedKeys.contains(getId(loader));
        if (allowed) {
            this.put(loader, 1);
        }
        return allowed;
    }

    /**
     * Reports ranks with no outside price and no competing loader.
     */
    public void onSelected(@Nullable AdLoader<T> consumed) {
        notifyRanks(consumed, null, 0);
    }

    public final void reset(@NonNull AdLoader<T> loader) {
        this.put(loader, STATE_IDLE);
    }

    /**
     * With allowUnlimited true only bidding loaders qualify, the reverse of pollBest, which skips
     * them.
     */
    @Nullable
    public final AdLoader<T> pickFirst(boolean allowUnlimited) {
        if (this.size() > 0) {
            Set<Map.Entry<AdLoader<T>, Integer>> entries = this.entrySet();
            for (Map.Entry<AdLoader<T>, Integer> entry : entries) {
                if (STATE_ACTIVE.equals(entry.getValue()) && (!allowUnlimited || entry.getKey().getConfig().params.isBidding())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public final boolean markAsReady(@NonNull AdLoader<T> loader) {
        boolean allowed = allowedKeys.contains(getId(loader));
        if (allowed) {
            this.put(loader, STATE_ACTIVE);
        }
        return allowed;
    }

    /**
     * Putting an existing key only replaces its value, so updating entries while iterating leaves
     * the map's structure unchanged.
     */
    public final void markExpired() {
        Set<Map.Entry<AdLoader<T>, Integer>> entries = this.entrySet();
        for (Map.Entry<AdLoader<T>, Integer> entry : entries) {
            if (STATE_IDLE.equals(entry.getValue())) {
                this.put(entry.getKey(), 3);
            }
        }
    }

    /**
     * Step 1 picks by mode and step 2 drops the pick unless keepItems is set. In mode 3 the price
     * comes from findBestPrice; in the other modes it is the pick's getPrice, or stays 0 when
     * isOpenMall is true.
     */
    @NonNull
    public Pair<AdLoader<T>, Integer> select(boolean isOpenMall) {
        AdLoader<T> selected;
        Integer maxPrice = 0;
        // 1. select entry from list
        if (mode == 1) {
            selected = pickFirst(isOpenMall);
        } else if (mode == 2) {
            selected = pollBest(isOpenMall);
        } else {
            Pair<AdLoader<T>, Integer> result = findBestPrice(isOpenMall);
            selected = result.first;
            maxPrice = result.second;
        }

        // 2. update items map
        if (selected != null) {
            if (!keepItems) {
                remove(selected);
            }
        } else {
            return new Pair<>(null, 0);
        }

        // 3. 非比价模式下按条目重新计算价格
        if (mode != 3 && !isOpenMall) {
            maxPrice = getPrice(selected);
        }
        return new Pair<>(selected, maxPrice);
    }

    /**
     * Returns false in mode 1 once any entry is active. Otherwise loading is finished only when
     * the entry count equals the allowed count and no entry is idle: 3 allowed ids with states 2,
     * 1 and 3 give false, but one idle entry gives true, and an empty allowed list gives false.
     */
    public boolean needsMore() {
        if (mode == 1 && values().contains(STATE_ACTIVE)) {
            return false;
        }
        if (allowedKeys.size() == size()) {
            if (size() == 0 || !values().contains(STATE_IDLE)) {
                return false;
            }
        }
        return true;
    }

    public final void updateRanks(@Nullable AdLoader<T> m, int biz, int ecpm, boolean isOpenMallSuccess) {
        // getAndSet runs first, so even a call on an empty map uses up the single pass; every
        // later call does nothing.
        if (!inProgress.getAndSet(true) && this.size() != 0) {
            ArrayList<Candidate> candidates = new ArrayList<>();

            Set<Map.Entry<AdLoader<T>, Integer>> entries = this.entrySet();

            for (Map.Entry<AdLoader<T>, Integer> entry : entries) {
                AdLoader<T> c = entry.getKey();
                // 1.收集状态为ACTIVE的广告
                if (!STATE_ACTIVE.equals(entry.getValue())) {
                    continue;
                }
                //2.计算价格，只记录大于零的价格
                int price = getPrice(c);
                if (price <= 0) {
                    continue;
                }
                //3.添加候选
                candidates.add(new Candidate(price, c.getConfig().params.isBidding()));
            }

            // An outside price joins the candidates only when it is positive.
            if (biz > 0) {
                candidates.add(new Candidate(biz, isOpenMallSuccess));
            }

            // Sort by price, highest first.
            Collections.sort(candidates, PRICE_DESC);

            // i1 is the top price. i2 is the runner-up plus 10, or i1 minus 10 when there is only
            // one candidate, clamped to the range 0 to i1. Prices 400 and 250 give i1 400 and i2
            // 260; a lone 400 gives i2 390; 400 and 395 give min(400, 405) = 400.
            int i1 = Math.max(0, candidates.isEmpty() ? 0 : candidates.get(0).price);
            int i2 = Math.max(0, candidates.size() > 1 ? (candidates.get(1).price + 10) : (i1 - 10));
            i2 = Math.min(i1, i2);
            Logger.debug(TAG, "h.i1 = " + i1 + " & i2 = " + i2);

            for (Map.Entry<AdLoader<T>, Integer> entry : entries) {
                AdLoader<T> clientParams = entry.getKey();
                if (clientParams instanceof AdCallback2 && clientParams.getConfig().params.isBidding()) {
                    // Platform of the winning loader m, or -1 when there is no winner.
                    int eCPM = m != null ? m.getConfig().platform : -1;
                    // hasLimit1st is 1 when the top candidate has the flag. hasLimit2nd is 0 only
                    // when a second candidate exists without the flag, so it is 1 when there are
                    // fewer than two candidates.
                    int hasLimit1st = !candidates.isEmpty() && candidates.get(0).hasLimit ? 1 : 0;
                    int hasLimit2nd = candidates.size() > 1 && !candidates.get(1).hasLimit ? 0 : 1;

                    AdCallback2 callback2 = (AdCallback2) clientParams;
                    // Each bidding callback learns whether it won, both prices and the winner
                    // data, plus its own state translated by mapType.
                    callback2.onBiddingResult(clientParams == m,
                            i1,
                            i2,
                            eCPM,
                            ecpm,
                            hasLimit1st,
                            hasLimit2nd,
                            mapType(entry.getValue()));
                }

                // Other active Rankable loaders that did not win are told the queue mode.
                if (clientParams != m && STATE_ACTIVE.equals(entry.getValue()) && clientParams instanceof Rankable) {
                    ((Rankable) clientParams).onRanked(getMode());
                }
            }
        }
    }


    /**
     * States 0 and 3 map to 2 and state 1 maps to 3; any other value, STATE_ACTIVE included, maps
     * to 1.
     */
    @AdSourceType
    public static int mapType(@StrategyRef int state) {
        switch (state) {
            case 0:
            case 3:
                return 2;
            case 1:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * With no ecpm loader the outside side is sent as platform -1 with no flag; otherwise its
     * platform and bidding flag are passed on.
     */
    public void notifyRanks(@Nullable AdLoader<T> loader, @Nullable AdLoader<T> ecpm, int value) {
        if (ecpm == null) {
            updateRanks(loader, value, -1, false);
        } else {
            updateRanks(loader, value, ecpm.getConfig().platform, ecpm.getConfig().params.isBidding());
        }
    }
}
