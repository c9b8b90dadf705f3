/*
 * Wraps one private shared preferences file with typed getters and putters, and also stores the
 * user and the task list there. Every accessor goes through prefs(), which needs sContext from
 * init, so any call made before init throws NullPointerException. Writes use apply: they reach
 * disk asynchronously, while later reads in the same process already see them. The task list
 * round-trips as a JSON array string under "coin_tasks".
 */
package com.valderia.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valderia.model.CoinTask;
import com.valderia.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The client's stored state: the user, the server config and tasks, and loose values, kept in
 * shared preferences. The host calls {@link #init(Context)} once before any request.
 */
public class ConfigStore {

    private static final String PREFS_NAME = "valderia_config";

    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so this static field holds no activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    private static SharedPreferences prefs() {
        // Android caches SharedPreferences per name, so looking it up on every access returns the
        // same instance.
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static UserInfo getUser() {
        // Only the id is read back, and it is 0 when nothing was saved. The name, token and other
        // user values can be read only through the generic getters, using their keys.
        return new UserInfo(prefs().getLong("user_id", 0L));
    }

    public static void saveUserInfo(long userId, String userName, String nickName, String avatarUrl, String token, boolean loggedIn) {
        // All six values go through one editor, so they are applied together.
        prefs().edit()
                .putLong("user_id", userId)
                .putString("user_name", userName)
                .putString("user_nick_name", nickName)
                .putString("user_avatar_url", avatarUrl)
                .putString("user_token", token)
                .putBoolean("user_logged_in", loggedIn)
                .apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void removeKeys(String[] keys) {
        // Uses one editor and a single apply, so all keys are removed together; an empty array
        // applies no change.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Keeps the raw answer of the last config fetch. */
    public static void saveConfigJson(String json) {
        putString("config_json", json);
    }

    public static void saveTasks(List<CoinTask> tasks) throws JSONException {
        JSONArray array = new JSONArray();
        for (CoinTask task : tasks) {
            // If any task's toJson throws, nothing is written and the previously stored list
            // remains.
            array.put(task.toJson());
        }
        putString("coin_tasks", array.toString());
    }

    /** The tasks of the last task list fetch; empty when none was saved. */
    public static List<CoinTask> getTasks() {
        List<CoinTask> tasks = new ArrayList<>();
        try {
            // The "[]" default gives an empty list when nothing was saved.
            JSONArray array = new JSONArray(getString("coin_tasks", "[]"));
            for (int i = 0; i < array.length(); i++) {
                tasks.add(CoinTask.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return tasks;
    }
}
