/*
 * Wraps the app's reward-server calls: each static method builds a request URL or form, queues it
 * on the shared HttpClient, and parses the JSON reply in an anonymous HttpCallback. Requests read
 * the current user id, product id, IMEI and the "current_entrance" string from ConfigStore, and
 * several replies write state back into ConfigStore. fetchConfig stores the project id under the
 * "hascoin" entrance key and the "project_valid" flag; checkVideoCanAward, claimVideoAward and
 * fetchTaskStatus send that project id, and claimTaskCenterAward reads the flag, so fetchConfig
 * must have answered first for them to send a real project. Results go back through
 * ResultCallback, whose extra varargs differ per method, and any exception a callback throws is
 * swallowed.
 */
package com.valderia.utils;

import android.text.TextUtils;
import android.util.Log;

import com.valderia.app.AppInfo;
import com.valderia.config.ConfigStore;
import com.valderia.config.RemoteConfig;
import com.valderia.model.CoinTask;
import com.valderia.net.HttpCallback;
import com.valderia.net.HttpClient;
import com.valderia.net.HttpRequest;
import com.valderia.net.SignUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless holder of static request methods; every value it needs comes from ConfigStore,
 * RemoteConfig, AppInfo or DeviceUtils at call time.
 */
public class RewardApi {

    /**
     * Fire-and-forget GET with a null callback, so the caller never learns whether the report
     * arrived. adClickCounts and adDuration are appended as given, not URL-encoded, so callers
     * must pass URL-safe text; the server parameter is named adDurations.
     */
    public static void reportAwardFailed(int projectId, String adClickCounts, String adDuration, int errorType) {
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost()+"/rpads/score/passAwardFailed?");
        sb.append("userId=").append(ConfigStore.getUser().getUserId()).append("&");
        sb.append("productId=").append(AppInfo.productId).append("&");
        sb.append("projectId=").append(projectId).append("&");
        sb.append("adClickCounts=").append(adClickCounts).append("&");
        sb.append("adDurations=").append(adDuration).append("&");
        sb.append("errorType=").append(errorType).append("&");
        // Only the entrance is encoded, because it is a free-form stored string; it is the last
        // parameter, so no trailing "&" follows it.
        sb.append("entrance=").append(URLEncoder.encode(ConfigStore.getString("current_entrance", "")));

        HttpRequest request = new HttpRequest(sb.toString(), null);
        HttpClient.getInstance().enqueue(request);
    }
    /**
     * Looks up a user id tied to this device's IMEI when no user is logged in yet. It reports
     * through r.onResult with code 0 when a user already exists or the lookup succeeded, and -1
     * when there is no IMEI, the request failed, or the reply could not be parsed.
     */
    public static void getImeiUser(final ResultCallback r) {
        // Short-circuit without a network call: an existing positive user id means nothing to look
        // up, reported as id -1 with success code 0.
        if (ConfigStore.getUser().getUserId() > 0){
            if (r!= null) {
                try {
                    r.onResult(-1, 0, null);
                } catch (Throwable e) {
                } // ignore callback excp
            }
            return;
        }
        // Without an IMEI the server has no key to search by, so it fails at once with code -1.
        if (TextUtils2.isEmpty(DeviceUtils.getImei())) {
            if (r!= null) {
                try {
                    r.onResult(-1, -1, null);
                } catch (Throwable e) {
                } // ignore callback excp
            }
            return;
        }


        // A GET with no query string; the server gets nothing from this URL, so it must identify
        // the device by other means.
        StringBuilder sb = new StringBuilder(RemoteConfig.getApiHost()+("/user/get_imei_user"));
        HttpRequest request = new HttpRequest(-1, sb.toString(), HttpRequest.Method.METHOD_GET, new HttpCallback(){

            @Override
            public void onResponse(int id, int resultCode, Object o, Object other) {
                if (resultCode == 200) {
                    try {
                        JSONObject json = new JSONObject((String) o);
                        int state = json.optInt("code", -1);
                        if (state == 0) {
                            JSONObject dataJson = json.getJSONObject("data");
                            long imeiUserId = dataJson.optLong("imei_user_id");
                            // The user id is checked again inside the response because another
                            // call may have saved a user while this request was in flight; an
                            // existing user is never overwritten, and a zero or missing
                            // imei_user_id stores nothing.
                            if (ConfigStore.getUser().getUserId() <= 0 && imeiUserId > 0) {
                                ConfigStore.saveUserInfo(imeiUserId, null, null, null, null, false);
                            }

                            if (r != null) {
                                try {
                                    r.onResult(id, 0, null);
                                } catch ( Throwable e) {} // ignore callback excp
                            }
                            return;
                        }
                    } catch (Throwable e) {
                        // A malformed body, for example a missing "data" object that makes
                        // getJSONObject throw, ends here with -1 rather than falling to the
                        // generic failure below.
                        if (r != null) {
                            try {
                                r.onResult(id, -1, null);
                            } catch ( Throwable ee) {} // ignore callback excp
                        }
                        return;
                    }
                }

                // Reached for a non-200 status and for a 200 reply whose code is not 0.
                if (r != null) {
                    try {
                        r.onResult(id, -1, null);
                    } catch ( Throwable e) {} // ignore callback excp
                }
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * Claims a task-center reward for taskId. The reply's code is passed through to the callback
     * unchanged, so the callback sees the server's own success and error codes. On a network or
     * parse failure it gets -1000 and a fixed message string.
     */
    public static void claimTaskCenterAward(final ResultCallback r, long taskId, int from) {
        // One timestamp string is both signed and sent as st, so the server can rebuild the
        // signature; computing it twice could give two different values.
        String st = String.valueOf(System.currentTimeMillis());
        // request signature over user, product, device, timestamp and task
        String cs = SignUtils.sign(ConfigStore.getUser().getUserId() + AppInfo.productId + DeviceUtils.getImei() + AppUtils.getSignSalt() + st  + taskId);
        // Unlike claimAward, everything goes in the query string of a request built with the
        // two-argument constructor.
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost() + "/rpads/score/taskCenterAward?");
        sb.append("userId=" + ConfigStore.getUser().getUserId()).append("&");
        sb.append("taskId=" +taskId).append("&");
        sb.append("cs=" + cs).append("&");
        sb.append("st=" +st).append("&");
        sb.append("imei=" + DeviceUtils.getImei()).append("&");
        sb.append("productId=" + AppInfo.productId).append("&");
        // The from argument is sent under the name rewardType.
        sb.append("rewardType=" + from).append("&");
        sb.append("entrance=" + URLEncoder.encode(ConfigStore.getString("current_entrance", "")));

        HttpRequest request = new HttpRequest(sb.toString(), new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object o, Object other) {
                if (resultCode == 200) {
                    try {
                        JSONObject json = new JSONObject(o.toString());
                        int state = json.optInt("code", -1);
                        JSONObject resultJson = json.getJSONObject("data");
                        String errMsg =  resultJson.optString("msg");
                        // The message shown depends on the cached project_valid flag written by
                        // fetchConfig: for a valid project it is data.msg, otherwise
                        // data.third_msg. If fetchConfig has never run, the flag defaults to false
                        // and third_msg is used.
                        boolean projectValid = ConfigStore.getBoolean(RemoteConfig.appendCoinTag("project_valid"), false);
                        if (!projectValid) {
                            errMsg = resultJson.optString("third_msg");
                        }


                        if (r != null) {
                            // The callback gets the code as resultCode, the chosen message as obj,
                            // and the whole raw body as others[0].
                            try { r.onResult(id, state, errMsg, o.toString()); } catch (Throwable e) {} // ignore callback excp
                        }
                        return;
                    } catch (Throwable e) {}
                }
                // A missing "data" object makes getJSONObject throw, so a 200 reply without data
                // also lands here with -1000.
                try {
                    if (r != null) {
                        r.onResult(id, -1000, "请检查网络配置");
                    }
                } catch (Throwable e) { } // ignore callback excp

            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * POSTs a form claiming an extra ad award. The reward-flow arguments are sent under book-style
     * field names: task_id as bookId, task_type as chapterId, albumName as bookName, albumType as
     * bookType and cpm as bookChannel. Unlike claimAward, it sends no entrance and no adSource.
     */
    public static void claimExtraAdsAward(final ResultCallback r, String task_id, int task_type, int projectId, String adClickCounts, String stayTime, String albumName, int albumType, int cpm, String doTask) {
        String st = String.valueOf(System.currentTimeMillis());
        // request signature over user, product, device and timestamp
        String cs = SignUtils.sign(ConfigStore.getUser().getUserId() + AppInfo.productId + DeviceUtils.getImei() + AppUtils.getSignSalt() + st);
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost()+"/rpads/score/extraAdsAward");
        HttpRequest request = new HttpRequest(-1, sb.toString(), HttpRequest.Method.METHOD_POST, new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object bookCallBack, Object other) {
                // With no callback the reply is not even parsed, since this method stores nothing
                // from it.
                if (r == null) {
                    return;
                }
                try {
                    if (resultCode == 200) {
                        String json = (String) bookCallBack;
                        if (TextUtils2.isNotEmpty(json)) {
                            try {
                                JSONObject data = new JSONObject(json);
                                JSONObject resultJson = data.getJSONObject("data");
                                int state = data.optInt("code", -1);

                                String errMsg = resultJson.optString("msg");
                                String awardMsg = resultJson.optString("third_msg");
                                // The score is read, but the value is dropped and never reaches
                                // the callback.
                                resultJson.optInt("score");
                                // On a parsed reply, the callback gets the server code, data.msg
                                // as obj and data.third_msg as others[0].
                                try { r.onResult(id, state, errMsg, awardMsg); } catch (Throwable e) {} // ignore callback excp
                                return;
                            } catch (Throwable e) {
                            }
                        }
                    }
                    // Failure path for a non-200 status, an empty body or a parse error; the whole
                    // handler is wrapped so a throwing callback cannot escape.
                    r.onResult(id, -1, null);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }

        });

        // A raw Map, so keys and values are not type-checked; numbers are turned into strings
        // first so the form gets text values.
        Map params = new HashMap();
        params.put("userId", "" + ConfigStore.getUser().getUserId());
        params.put("productId", AppInfo.productId);
        params.put("bookId", task_id);
        params.put("chapterId", String.valueOf(task_type));
        params.put("cs", cs);
        params.put("st", st);
        params.put("imei", DeviceUtils.getImei());
        params.put("projectId", String.valueOf(projectId));
        params.put("bookName", albumName);
        params.put("bookType", String.valueOf(albumType));
        params.put("bookChannel", String.valueOf(cpm));
        // Optional fields are left out entirely when null or empty, not sent as blank values.
        if (!TextUtils.isEmpty(adClickCounts)) {
            params.put("adClickCounts", adClickCounts);
        }
        if (!TextUtils.isEmpty(stayTime)) {
            params.put("adDurations", stayTime);
        }
        if (!TextUtils.isEmpty(doTask)) {
            params.put("doTask", doTask);
        }
        // Setting the params or enqueueing can throw; a failure here is swallowed, and the
        // callback is then never called.
        try {
            request.setParams(params);
            request.setUseCache(false);
            HttpClient.getInstance().enqueue(request);
        } catch (Throwable e) {
        }
    }

    /**
     * Main award claim, POSTed as a form like claimExtraAdsAward but also sending entrance and,
     * when given, unitId as adSource. Besides reporting the result, a successful reply can update
     * the cached extra-reward opportunity in ConfigStore.
     */
    public static void claimAward(final ResultCallback r, String task_id, int task_type, int projectId, String adClickCounts, String stayTime, String albumName, int albumType, int cpm, String doTask, String unitId) {
        String st = String.valueOf(System.currentTimeMillis());
        // request signature over user, product, device and timestamp
        String cs = SignUtils.sign(ConfigStore.getUser().getUserId() + AppInfo.productId + DeviceUtils.getImei() + AppUtils.getSignSalt() + st);
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost()+ "/rpads/score/award");
        HttpRequest request = new HttpRequest(-1, sb.toString(), HttpRequest.Method.METHOD_POST, new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object bookCallBack, Object other) {
                // This early return happens before any parsing, so a call without a callback also
                // never stores extra_reward_opportunity; pass a callback if that cache must stay
                // current.
                if (r == null) {
                    return;
                }
                try {
                    if (resultCode == 200) {
                        String json = (String) bookCallBack;
                        if (TextUtils2.isNotEmpty(json)) {
                            try {
                                JSONObject data = new JSONObject(json);
                                JSONObject resultJson = data.getJSONObject("data");
                                int state = data.optInt("code", -1);

                                String errMsg = resultJson.optString("msg");
                                String score = resultJson.optString("score");
                                String taskCode = resultJson.optString("preTask");
                                // An empty preTask is turned into null, so callers need only a
                                // null check to know there is no prior task.
                                if (TextUtils.isEmpty(taskCode)) {
                                    taskCode = null;
                                }
                                try {
                                    // The three extra-reward values are stored together with the
                                    // time they arrived, so readers can judge how old the count
                                    // and tip are. A failure here is caught on its own so that it
                                    // cannot stop the award result.
                                    if (resultJson.has("extra_reward_opportunity")) {
                                        JSONObject extraRewardOpportunity = resultJson.optJSONObject("extra_reward_opportunity");
                                        if (extraRewardOpportunity != null) {
                                            ConfigStore.putInt(RemoteConfig.appendCoinTag("extra_reward_count"), extraRewardOpportunity.optInt("extra_reward_count"));
                                            ConfigStore.putString(RemoteConfig.appendCoinTag("extra_reward_tips"), extraRewardOpportunity.optString("tip"));
                                            ConfigStore.putLong(RemoteConfig.appendCoinTag("extra_reward_time"), System.currentTimeMillis());
                                        }
                                    }
                                } catch (Exception e) { } // ignore

                                // Missing flags default to 1, so a reply without isRewardOpend or
                                // continueRead is treated as reward open and continue reading.
                                int isOpenReward = resultJson.optInt("isRewardOpend", 1);
                                int continueRead = resultJson.optInt("continueRead", 1);
                                JSONArray disableAd = resultJson.optJSONArray("not_display_ad_source");
                                String awardMsg = resultJson.optString("third_msg");
                                // Callback layout: obj is errMsg, and others holds, in order,
                                // taskCode, isOpenReward, score, continueRead, disableAd (may be
                                // null), awardMsg and the raw JSON body. Callers index into others
                                // by this order, so reordering it breaks them.
                                try { r.onResult(id, state, errMsg, taskCode, isOpenReward, score, continueRead, disableAd, awardMsg, json); } catch (Throwable e) {} // ignore callback excp
                                return;
                            } catch (Throwable e) {
                            }
                        }
                    }
                    r.onResult(id, -1, null);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }

        });

        Map params = new HashMap();
        params.put("userId", "" + ConfigStore.getUser().getUserId());
        params.put("productId", AppInfo.productId);
        params.put("bookId", task_id);
        params.put("chapterId", String.valueOf(task_type));
        params.put("cs", cs);
        params.put("st", st);
        params.put("imei", DeviceUtils.getImei());
        params.put("projectId", String.valueOf(projectId));
        params.put("bookName", albumName);
        params.put("bookType", String.valueOf(albumType));
        params.put("bookChannel", String.valueOf(cpm));
        // The entrance is put into the form unencoded; any encoding is left to the form encoding
        // done by HttpRequest.
        params.put("entrance", ConfigStore.getString("current_entrance", ""));
        if (!TextUtils.isEmpty(adClickCounts)) {
            params.put("adClickCounts", adClickCounts);
        }
        if (!TextUtils.isEmpty(stayTime)) {
            params.put("adDurations", stayTime);
        }
        if (!TextUtils.isEmpty(doTask)) {
            params.put("doTask", doTask);
        }
        // The ad unit id travels under the name adSource, and only when it is not empty.
        if (!TextUtils.isEmpty(unitId)) {
            params.put("adSource", unitId);
        }
        try {
            request.setParams(params);
            request.setUseCache(false);
            HttpClient.getInstance().enqueue(request);
        } catch (Throwable e) {
        }
    }

    /**
     * Fire-and-forget POST marking the start of a read of albumId and chapterId; there is no
     * callback, and failures while enqueueing are swallowed.
     */
    public static void reportBeginRead(String albumId, int chapterId) {
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost()+"/rpads/score/beginRead");
        HttpRequest request = new HttpRequest(-1, sb.toString(), HttpRequest.Method.METHOD_POST, null);

        Map params = new HashMap();
        params.put("userId", "" + ConfigStore.getUser().getUserId());
        params.put("productId", "" + AppInfo.productId);
        params.put("bookId", albumId);
        params.put("chapterId", "" + chapterId);

        try {
            request.setParams(params);
            request.setUseCache(false);
            HttpClient.getInstance().enqueue(request);
        } catch (Throwable e) {}
    }
    /**
     * Links an external app user id to the current device-user id; the callback gets code 0 only
     * when the reply's code is 0, and -1 in every other case.
     */
    public static void bindSdkUser(String thirdUserId, final ResultCallback r) {
        StringBuilder sb = new StringBuilder(RemoteConfig.getSsoHost()+("/authc/bind_sdk_user?"));
        // The outside id is URL-encoded because it comes from another app and may hold reserved
        // characters.
        sb.append("thirdAppUserId=").append(URLEncoder.encode(thirdUserId)).append("&");
        sb.append("imeiUserId=").append(ConfigStore.getUser().getUserId());

        HttpRequest request = new HttpRequest(sb.toString(), new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object o, Object other) {
                if (resultCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject((String) o);
                        int state = resultObj.optInt("code", -1);
                        if (state == 0) {
                            if (r != null) {
                                try {
                                    r.onResult(id, 0, null);
                                } catch (Throwable e) {
                                }
                            }
                            return;
                        }
                    } catch (Throwable e) {
                    }
                }

                try {
                    if (r != null) {
                        r.onResult(id, -1, null);
                    }
                } catch ( Throwable e) {
                }
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * Fetches the landing-page URL for the current entrance and returns it as obj with code 0. The
     * URL is tagged with the entrance unless it already carries one.
     */
    public static void fetchLandingPage(final ResultCallback r) {
        // Encoded once here, and the same encoded value is used both in the request and in the
        // lor_entrance appended to the returned URL.
        String landingType= URLEncoder.encode(ConfigStore.getString("current_entrance", ""));

        StringBuilder sb = new StringBuilder(RemoteConfig.getApiHost()+ "/product_h5_setup/sdk_landing_page?");
        sb.append("pid=").append(AppInfo.productId).append("&minVersion=102&type=").append(landingType);
        HttpRequest request = new HttpRequest(sb.toString(), new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object json, Object other) {
                if (resultCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject((String) json);
                        int state = resultObj.optInt("code", -1);
                        if (state == 0) {
                            JSONObject dataObj = resultObj.optJSONObject("data");
                            if (dataObj != null) {
                                String page = dataObj.optString("landingUrl");
                                if (TextUtils2.isNotEmpty(page)) {
                                    if (page.indexOf("lor_entrance") == -1) {
                                        if (page.indexOf('?') == -1) {
                                            page = page + "?lor_entrance=" + landingType;
                                        } else{
                                            page = page + "&lor_entrance=" + landingType;
                                        }
                                    }
                                    // The return sits inside the null check, so with no callback
                                    // control falls through to the failure block, which also does
                                    // nothing.
                                    if (r != null) {
                                        try { r.onResult(id, 0, page); } catch (Throwable e) {} // ignore callback excp
                                        return;
                                    }
                                }
                            }
                        }
                    } catch ( Throwable e) {
                    }
                }

                // Reached for a non-200 status, a non-zero code, missing data, an empty
                // landingUrl, or a parse error.
                if (r != null) {
                    try {
                        r.onResult(id, -1, null);
                    } catch ( Throwable e) {
                    }
                }
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * Downloads the product configuration and spreads it over many ConfigStore keys. The callback
     * always gets code 0, even when the request failed or nothing could be parsed, so it signals
     * "finished", not "succeeded". The config_setup time is written as soon as the request is
     * queued, not when the reply comes.
     */
    public static void fetchConfig(final ResultCallback r) {
        // Only calls without a callback are throttled. For example, with the last setup at time T,
        // a call at T+3000 ms returns at once, since 3000 < 5000. Math.abs also skips when the
        // stored time lies up to 5 s in the future.
        if (r == null) {
            // without a callback, skip requests made within 5 seconds of the last one
            long lastSetupTime = ConfigStore.getLong(RemoteConfig.appendEntrance("config_setup"), 0L);
            long now = System.currentTimeMillis();
            if (Math.abs(now - lastSetupTime) < 5000) {
                return;
            }
        }
        // Filtering is requested once coin_task_filter_interval days have passed since the last
        // filtered fetch. With interval 7, the window is 7 × 86,400,000 = 604,800,000 ms. The
        // default interval 0 makes the window zero, so filtering is always asked for. The 24L
        // keeps the product in long arithmetic: in int, an interval of 25 days already overflows.
        boolean forTaskFilter;
        try {
            long lastFilterTime = ConfigStore.getLong("coin_task_filter_time", 0L);
            int filterInterval = ConfigStore.getInt("coin_task_filter_interval", 0);
            forTaskFilter = System.currentTimeMillis() - lastFilterTime >= 24L * 3600 * 1000 * filterInterval;
        } catch (Throwable e) {
            forTaskFilter = false;
        }
        // The decision is copied into a final local so the callback can record the filter time
        // only for a request that actually asked for filtering.
        final boolean askedForFilter = forTaskFilter;
        StringBuilder sb = new StringBuilder(RemoteConfig.getApiHost()+"/product_h5_setup/config?");
        sb.append("pid=" + AppInfo.productId).append("&");
        sb.append("isClient=1").append("&");
        sb.append("isFilter=" + (forTaskFilter ? "1" : "0")).append("&");
        // The city parameter is always sent, and always empty.
        sb.append("city=" +  URLEncoder.encode("")).append("&");
        sb.append("entrance=" + URLEncoder.encode(ConfigStore.getString("current_entrance", "")));
        HttpRequest request = new HttpRequest(-1, sb.toString(), HttpRequest.Method.METHOD_GET, new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object json, Object other) {
                int code = resultCode;
                if (code == 200) {
                    // The defaults here are what gets stored when a field is missing or parsing
                    // stops early, because the finally block below writes these locals no matter
                    // what.
                    String signinUrl = RemoteConfig.getSsoHost();
                    String unitDesc = "金币";
                    int has_coin = -1;
                    String clientH5Domian = null;
                    float secondJumpRate = 0.7f;
                    int isTaskFilter = 1;
                    int realPay = 1;
                    int digital = 0;
                    int circle = 0;
                    boolean taskOnDlgWithContinueRead = false;
                    int isFilterInterval = 7;
                    int adTaskFailHandle = 0;
                    int useMonitorControl = 0;
                    // A parse error part-way leaves the fields read so far set and the rest at
                    // their defaults. The finally block then stores that mix.
                    try {
                        JSONObject jsonObject = new JSONObject(json.toString());
                        has_coin = jsonObject.optInt("hascoin", -1);
                        clientH5Domian = jsonObject.optString("clientH5Domian");
                        secondJumpRate = (float) jsonObject.optDouble("secondJumpRate", 0.7d);
                        isTaskFilter = jsonObject.optInt("isTaskFilter", 1);
                        realPay = jsonObject.optInt("realPay", 1);

                        unitDesc = jsonObject.optString("unitDesc", "金币");
                        signinUrl = jsonObject.optString("signinUrl", RemoteConfig.getSsoHost());

                        String onlineparam = jsonObject.optString("onlineparam");
                        if (TextUtils2.isNotEmpty(onlineparam)) {
                            JSONObject json2 = new JSONObject(onlineparam);
                            digital = json2.optInt("titlebartextcolor", 0);
                            circle = json2.optInt("titlebarbgcolor", 0);
                            taskOnDlgWithContinueRead = json2.optBoolean("taskOnDlgWithContinueRead", false);
                            isFilterInterval = json2.optInt("taskFilterInterval", 7);
                            adTaskFailHandle = json2.optInt("adTaskFailHandle", 0);
                            useMonitorControl = json2.optInt("useMonitorControl", 0);
                        }
                        // a changed project resets the cached task state
                        if (has_coin > 0) {
                            // This compares against the project id stored by the previous fetch;
                            // it must run before the finally block overwrites "hascoin". When the
                            // id changes, the cached task status time and continue-read flag are
                            // dropped. A project id of zero or less clears nothing.
                            if (has_coin != ConfigStore.getInt(RemoteConfig.appendEntrance("hascoin"), -1)) {
                                ConfigStore.removeKeys(new String[]{RemoteConfig.appendCoinTag("task_status_time")
                                        , RemoteConfig.appendCoinTag("continue_read")});
                            }
                        }
                        // The raw config is saved only after a full parse; on failure the previous
                        // saved JSON stays.
                        ConfigStore.saveConfigJson(json.toString());
                    } catch (Exception e) {
                        Log.e("RewardApi", "setup config fail", e);
                    } finally {
                        // values parsed so far are stored even when parsing failed
                        try {
                            // Written even when parsing failed, so a reply with a broken body
                            // stores -1 and, through the branch below, marks the project invalid.
                            ConfigStore.putInt(RemoteConfig.appendEntrance("hascoin"), has_coin);
                            if (TextUtils2.isNotEmpty(clientH5Domian)) {
                                ConfigStore.putString(RemoteConfig.appendEntrance("putinurl"), clientH5Domian);
                            }
                            // The two title-bar colors are stored as a pair, keyed only on the
                            // text color: a zero text color removes both keys, even if a
                            // background color was given.
                            if (digital != 0) {
                                ConfigStore.putInt("config_titlebar_text_color", digital);
                                ConfigStore.putInt("config_titlebar_bg_color", circle);
                            } else {
                                ConfigStore.removeKeys(new String[]{"config_titlebar_text_color", "config_titlebar_bg_color"});
                            }
                            ConfigStore.putBoolean(RemoteConfig.appendCoinTag("taskOnDlgWithContinueRead"), taskOnDlgWithContinueRead);
                            ConfigStore.putFloat(RemoteConfig.appendCoinTag("second_jump_rate"), secondJumpRate);

                            // A project counts as valid only when it has a positive id and realPay
                            // is 1. For example, hascoin 12 with realPay 0 gives false.
                            // claimTaskCenterAward later reads this flag to pick its message.
                            if (has_coin > 0) {
                                ConfigStore.putBoolean(RemoteConfig.appendCoinTag("project_valid"), realPay == 1);
                            } else {
                                ConfigStore.putBoolean(RemoteConfig.appendCoinTag("project_valid"), false);
                            }

                            // The filter flag is stored on every answered fetch, whether filtering
                            // was asked for or not.
                            ConfigStore.putBoolean("coin_task_filter", isTaskFilter == 1);
                            // The filter timer restarts only on an answered fetch that asked for
                            // filtering.
                            if (askedForFilter) {
                                ConfigStore.putLong("coin_task_filter_time", System.currentTimeMillis());
                            }
                            // The interval is stored in days; the next fetchConfig multiplies it
                            // by one day in milliseconds.
                            ConfigStore.putInt("coin_task_filter_interval", isFilterInterval);
                            ConfigStore.putInt("ad_task_fail_handle", adTaskFailHandle);

                            ConfigStore.putString("reward_unit", unitDesc);
                            ConfigStore.putString("signin_url", signinUrl);
                            ConfigStore.putBoolean("use_monitor_control", useMonitorControl == 1);
                        } catch (Exception e) {
                        }
                    }
                }
                // Runs for every response, including non-200 statuses, always with code 0.
                try {
                    if (r != null) {
                        r.onResult(id, 0, null);
                    }
                } catch (Throwable th) {
                } // ignore callback excp

            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
        // Stamped right after queueing, so a second call without a callback within 5 s is skipped
        // even if the first has not been answered yet.
        ConfigStore.putLong(RemoteConfig.appendEntrance("config_setup"), System.currentTimeMillis());
    }



    /**
     * Fetches the coin task list and saves the tasks it keeps through ConfigStore.saveTasks. The
     * callback always gets code 0, whatever happened, so callers must read the saved tasks to see
     * the result.
     */
    public static void fetchTaskList(final ResultCallback callback) {
        final long nowInMills = System.currentTimeMillis();
        // A missing install time defaults to now, giving an age of 0.
        long installMills = nowInMills - ConfigStore.getLong("app_install_time", nowInMills);
        // Whole days since install, rounded down by integer division. For example, 36 hours =
        // 129,600,000 ms, and 129,600,000 / 86,400,000 = 1. That divisor still fits in an int.
        long daysInMills = installMills / (3600 * 1000 * 24);
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost()+"/rpads/score_task/list?");
        sb.append("userId=").append(ConfigStore.getUser().getUserId()).append("&");
        sb.append("product=").append(AppInfo.productId).append("&");
        sb.append("doi=").append(daysInMills).append("&");
        sb.append("entrance=").append(URLEncoder.encode(ConfigStore.getString("current_entrance", "")));
        HttpRequest request = new HttpRequest(sb.toString(), new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object json, Object other) {
                if (resultCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(json.toString());
                        int state = resultObj.optInt("code", -1);
                        if (state == 0) {
                            List<CoinTask> resultTasks = new ArrayList<>();
                            JSONObject data = resultObj.optJSONObject("data");
                            // A reply with code 0 but no "data" throws on this line; the catch
                            // below swallows it, and no tasks are saved.
                            JSONArray taskArray = data.optJSONArray("tasks");
                            if (taskArray != null && taskArray.length() > 0) {
                                for (int i = 0; i < taskArray.length(); i++) {
                                    JSONObject taskJson = taskArray.getJSONObject(i);
                                    int skipType = taskJson.optInt("skipType", 0);
                                    // Only tasks with skipType 1 or 6 are kept; every other kind
                                    // in the reply is dropped.
                                    if(skipType == 1 || skipType == 6) {
                                        CoinTask task = new CoinTask();
                                        task.setSkipType(skipType);
                                        task.setId(taskJson.optLong("id", 0));
                                        task.setAdClickDeep(taskJson.optInt("adClickDeep", 2));
                                        task.setAdDuration(taskJson.optInt("adDuration", 30));
                                        task.setRewardCount(taskJson.optString("rewardCountByThirdUnit", "0"));
                                        task.setTaskCount(taskJson.optInt("taskCount", 0));
                                        task.setTotalTaskCount(taskJson.optInt("totalTaskCount", 0));
                                        task.setName(taskJson.optString("name"));
                                        task.setDescription(taskJson.optString("description"));
                                        task.setLinkUrl(taskJson.optString("linkUrl"));
                                        // complete is stored as 1 or 0, and a missing field counts
                                        // as not complete.
                                        task.setComplete(taskJson.optBoolean("complete") ? 1 : 0);
                                        // The Android-specific channel code is preferred, with the
                                        // generic channelCode used when it is empty.
                                        String channelCode = taskJson.optString("channelCode_android");
                                        if (TextUtils2.isEmpty(channelCode)) {
                                            channelCode = taskJson.optString("channelCode");
                                        }
                                        task.setChannelCode(channelCode);
                                        task.setTaskRate(taskJson.optString("taskRate", "80%"));
                                        task.setTaskKind(0);
                                        task.setRawJson(taskJson);
                                        resultTasks.add(task);
                                    }
                                }
                            }
                            // The big gift pack is added only when at least one regular task was
                            // kept. With no kept tasks nothing is saved, so the previously saved
                            // list stays in place.
                            if (resultTasks.size() > 0) {
                                JSONObject bigGiftJson = data.optJSONObject("big_gift_pack");
                                if (bigGiftJson != null) {
                                    CoinTask task = new CoinTask();
                                    task.setComplete(bigGiftJson.optBoolean("complete") ? 1 : 0);
                                    // A completed gift pack is not added; only an open one goes to
                                    // the end of the list, marked with task kind 1 so it can be
                                    // told apart from regular tasks (kind 0).
                                    if (task.getComplete() == 0) {
                                        task.setSkipType(bigGiftJson.optInt("skipType", 0));
                                        task.setId(bigGiftJson.optLong("id", 0));
                                        task.setAdClickDeep(bigGiftJson.optInt("adClickDeep", 2));
                                        task.setAdDuration(bigGiftJson.optInt("adDuration", 30));
                                        task.setRewardCount(bigGiftJson.optString("rewardCountByThirdUnit", "0"));
                                        task.setTaskCount(bigGiftJson.optInt("taskCount", 0));
                                        task.setTotalTaskCount(bigGiftJson.optInt("totalTaskCount", 0));
                                        task.setName(bigGiftJson.optString("name"));
                                        task.setDescription(bigGiftJson.optString("description"));
                                        task.setLinkUrl(bigGiftJson.optString("linkUrl"));
                                        String channelCode = bigGiftJson.optString("channelCode_android");
                                        if (TextUtils2.isEmpty(channelCode)) {
                                            channelCode = bigGiftJson.optString("channelCode");
                                        }
                                        task.setChannelCode(channelCode);
                                        // Its default rate is "85%", while regular tasks default
                                        // to "80%".
                                        task.setTaskRate(bigGiftJson.optString("taskRate", "85%"));
                                        task.setTaskKind(1);
                                        task.setRawJson(bigGiftJson);
                                        resultTasks.add(task);
                                    }
                                }
                                ConfigStore.saveTasks(resultTasks);
                            }
                        }
                    } catch ( Throwable e) {
                    }
                }

                // Called even on network or parse failure, always with code 0.
                if (callback != null) {
                    try {
                        callback.onResult(id, 0, null);
                    } catch ( Throwable e) {
                    } // ignore callback excp
                }
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * Reads the user's coin balance; on success it hands the amount to the callback and also posts
     * a CoinAmountEvent. On failure it calls back with -1 and an amount of 0.
     */
    public static void fetchCoinAmount(final ResultCallback r) {
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost()+ "/rpads/book_coin/view?");
        sb.append("userId=" + ConfigStore.getUser().getUserId());
        HttpRequest request = new HttpRequest(sb.toString(), new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object json, Object other) {
                if (resultCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject((String) json);
                        int state = resultObj.optInt("code", -1);
                        if (state == 0) {
                            JSONObject dataJson = resultObj.optJSONObject("data");
                            // A missing amount reads as 0, while a missing "data" object throws
                            // and takes the failure path.
                            int amount = dataJson.optInt("amount");
                            if (r != null) {
                                try { r.onResult(id, 0, amount); } catch (Throwable e) {} // ignore callback excp
                            }
                            // The event is posted after the callback, and even when there is no
                            // callback, so other listeners get the new balance in either case.
                            EventDispatcher.getInstance().post(new CoinAmountEvent(amount));
                            return;
                        }
                    } catch ( Throwable e) {
                    }
                }

                // No event is posted on failure, so listeners keep the last balance they saw.
                try {
                    if (r != null) {
                        r.onResult(id, -1, 0);
                    }
                } catch ( Throwable e) {
                }
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * Asks whether a video reward can be claimed now. The callback is always called: obj is the
     * canAward Boolean, and others holds title, desc and reward. These stay null, null and "0"
     * unless the reply has code 0 and canAward is true.
     */
    public static void checkVideoCanAward(final ResultCallback callback) {
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost()+  "/rpads/score_task/videoCanAward?");
        sb.append("userId=" + ConfigStore.getUser().getUserId()).append("&");
        // Sends the project id cached by fetchConfig, or -1 if fetchConfig has never stored one.
        sb.append("projectId=" + ConfigStore.getInt(RemoteConfig.appendEntrance("hascoin"), -1)).append("&");
        sb.append("entrance=" + URLEncoder.encode(ConfigStore.getString("current_entrance", "")));
        HttpRequest request = new HttpRequest(sb.toString(), new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object json, Object other) {
                String errMsg = null;
                String title = null;
                boolean canAward = false;
                int state = -1;
                String reward = "0";
                if (resultCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(json.toString());
                        // data is read before code, so a reply without "data" leaves state at -1
                        // even if its code was 0.
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        state = resultObj.optInt("code", -1);
                        if (state == 0) {
                            canAward = dataObj.optBoolean("canAward", false);
                            if (canAward) {
                                title = dataObj.optString("title", "");
                                errMsg = dataObj.optString("desc", "");
                                reward = dataObj.optString("rewardCountByThirdUnit", "0");
                            }
                        }
                    } catch ( Throwable e) {}
                }
                // Without a 200 status the callback gets state -1 and canAward false.
                try {
                    if (callback != null) {
                        callback.onResult(id, state, canAward, title, errMsg, reward);
                    }
                } catch (Throwable th) {} // ignore callback excp
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * Claims the video reward, signed the same way as claimAward. The callback always gets the
     * server code, or -1 when there is no parsable reply, and data.msg only when the code is 0.
     */
    public static void claimVideoAward(final ResultCallback callback) {
        String st = String.valueOf(System.currentTimeMillis());
        // request signature over user, product, device and timestamp
        String cs = SignUtils.sign(ConfigStore.getUser().getUserId() + AppInfo.productId + DeviceUtils.getImei() + AppUtils.getSignSalt() + st);
        StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost() + "/rpads/score/videoAward?");
        sb.append("userId=" + ConfigStore.getUser().getUserId()).append("&");
        sb.append("cs=" + cs).append("&");
        sb.append("st=" +st).append("&");
        sb.append("imei=" + DeviceUtils.getImei()).append("&");
        sb.append("productId=" + AppInfo.productId).append("&");
        // Like checkVideoCanAward, this relies on the project id stored by fetchConfig, with -1
        // when none is stored.
        sb.append("projectId=" + ConfigStore.getInt(RemoteConfig.appendEntrance("hascoin"), -1)).append("&");
        sb.append("entrance=" + URLEncoder.encode(ConfigStore.getString("current_entrance", "")));
        HttpRequest request = new HttpRequest(sb.toString(), new HttpCallback() {

            @Override
            public void onResponse(int id, int resultCode, Object json, Object other) {
                String msg = null;
                int state = -1;
                if (resultCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject(json.toString());
                        state = resultObj.optInt("code", -1);
                        // For a non-zero code, msg stays null, but the code itself still goes to
                        // the callback.
                        if (state == 0) {
                            JSONObject dataObj = resultObj.getJSONObject("data");
                            msg = dataObj.optString("msg");
                        }
                    } catch ( Throwable e) {

                    }
                }

                // Reached on every path.
                try {
                    if (callback != null) {
                        callback.onResult(id, state, msg);
                    }
                } catch ( Throwable e) { } // ignore callback excp
            }

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }
        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * Reads the current task state for the cached project. On success the callback gets the state
     * as obj and continueRead as others[0], defaulting to 1. Every failure reports -1 with null.
     */
    public static void fetchTaskStatus(final ResultCallback r) {
       StringBuilder sb = new StringBuilder(RemoteConfig.getHeartbeatHost() + "/rpads/book_coin/cur_task_status?");
        sb.append("userId=").append("" + ConfigStore.getUser().getUserId()).append("&");
        sb.append("productId=").append("" + AppInfo.productId).append("&");
        // This endpoint takes the project id as proId, unlike the projectId name used by the other
        // endpoints.
        sb.append("proId=").append(ConfigStore.getInt(RemoteConfig.appendEntrance("hascoin"), -1));
        HttpRequest request = new HttpRequest(-1, sb.toString(), HttpRequest.Method.METHOD_GET, new HttpCallback() {

            @Override
            public void onProgress(int id, int resultCode, int size, Object other) {

            }

            @Override
            public void onResponse(int id, int resultCode, Object o, Object other) {
                if (resultCode == 200) {
                    try {
                        JSONObject resultObj = new JSONObject((String) o);
                        int state = resultObj.optInt("code", -1);
                        if (state == 0) {
                            JSONObject dataObj = resultObj.optJSONObject("data");
                            JSONObject taskStatusObj = dataObj.optJSONObject("task_status");
                            // getInt makes "state" required: when it is missing, the call throws
                            // and ends in the -1 failure path. A missing "data" or "task_status"
                            // object fails the same way.
                            int status = taskStatusObj.getInt("state");
                            int continue_read = taskStatusObj.optInt("continueRead", 1);
                            if (r != null) {
                                try { r.onResult(id, 0, status, continue_read); } catch (Throwable e) {} // ignore callback excp
                            }

                            return;
                        }
                    } catch (Throwable th) {
                    }
                }
                // Reached for a non-200 status, a non-zero code, or any parse error.
                try {
                    if (r != null) {
                        r.onResult(id, -1, null);
                    }
                } catch (Throwable e) {
                }
            }


        });
        request.setUseCache(false);
        HttpClient.getInstance().enqueue(request);
    }

    /**
     * One callback shape shared by every request here: resultCode is 0 for success, and each
     * method documents its own meaning for obj and the others varargs. The boolean return value is
     * ignored by every caller in this class.
     */
    public interface ResultCallback {
        boolean onResult(int id, int resultCode, Object obj, Object... others);
    }
}
