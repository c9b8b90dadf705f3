/*
 * Starts plugin pages inside the single ZjExtActivity container. Each helper packs its arguments
 * into a Bundle and picks a page class and a theme string, and the two core launchers put the
 * class name under "TA" and the theme under "TB". Pages that report back go through
 * launchActivityForResult with request code 40005 and need an Activity. The rest go through
 * launchActivity, which also accepts a non-Activity context. Arguments sit under single-letter
 * keys in parameter order, so the receiving page must read the same keys.
 */
package com.zj.zjsdkplug.internal.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdkplug.internal.ui.HostedPage;
import com.zj.zjsdkplug.internal.ui.SettingsPage;

public class ActivityLauncher {

    public static void launchActivity(Context context, Class<? extends IActivityLifeCycle> cls, Bundle bundle, String str) {
        // Every page shares this one activity class; the page is chosen by the class-name extra,
        // not by the intent target.
        Intent intent = new Intent(context, ZjExtActivity.class);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Bundle extras go in first, so a bundle entry named "TA" or "TB" would be overwritten by
        // the two puts that follow.
        intent.putExtras(bundle);
        intent.putExtra("TA", cls.getName());
        intent.putExtra("TB", str);
        context.startActivity(intent);
    }

    public static void startSearchPage(Context context,
                                       String str,
                                       String str2,
                                       String str3,
                                       String str4,
                                       String str5,
                                       String str6,
                                       String theme,
                                       boolean hasSearchApi,
                                       String str8) {
        // Keys "a" to "h" follow parameter order but skip theme, which travels as the "TB" extra
        // instead; for example str2 lands under "b" and hasSearchApi under "g".
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        bundle.putString("b", str2);
        bundle.putString("c", str3);
        bundle.putString("d", str4);
        bundle.putString("e", str5);
        bundle.putString("f", str6);
        bundle.putBoolean("g", hasSearchApi);
        bundle.putString("h", str8);
        launchActivity(context, SearchPage.class, bundle, theme);
    }

    /**
     * No NEW_TASK check is needed because the caller is an Activity; the outcome returns to that
     * activity's onActivityResult with request code i.
     */
    public static void launchActivityForResult(Activity activity, Class<? extends IActivityLifeCycle> cls, Bundle bundle, String str, int i) {
        Intent intent2 = new Intent(activity, ZjExtActivity.class);
        intent2.putExtras(bundle);
        intent2.putExtra("TA", cls.getName());
        intent2.putExtra("TB", str);
        activity.startActivityForResult(intent2, i);

    }

    public static void startNewsList(Activity activity, String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        bundle.putString("b", str2);
        bundle.putString("c", str3);
        // The list and detail launchers pass an empty theme, while startNewsWeb names one; all
        // three share request code 40005, so a caller cannot tell them apart by code alone.
        launchActivityForResult(activity, DetailPage.class, bundle, "", 40005);
    }

    public static void startNewsDetail(Activity activity, String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        bundle.putString("b", str2);
        bundle.putString("c", str3);
        launchActivityForResult(activity, ShowPage.class, bundle, "", 40005);
    }

    public static void startNewsWeb(Activity activity, String str, String str2, String str3) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        bundle.putString("b", str2);
        bundle.putString("c", str3);
        launchActivityForResult(activity, CommentPage.class, bundle, "Theme.AppCompat.NoActionBar", 40005);
    }

    public static void startNewsFromContext(Context context, String str) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        launchActivity(context, SettingsPage.class, bundle, "Theme.AppCompat.Light.NoActionBar");
    }

    public static void startActivityWithBundle(Activity activity, Bundle bundle) {
        // The caller's bundle is passed on unchanged, so the caller alone decides which keys the
        // page receives.
        launchActivity(activity, HomePage.class, bundle, "Theme.AppCompat.NoActionBar");
    }

    public static void startContextWithBundle(Context context, Bundle bundle) {
        launchActivity(context, ArticlePage.class, bundle, "Theme.AppCompat.NoActionBar");
    }

    public static void startFragmentActivity(Context context, String str) {
        Bundle bundle = new Bundle();
        bundle.putString("a", str);
        launchActivity(context, HostedPage.class, bundle, "Theme.AppCompat.NoActionBar");
    }
}
