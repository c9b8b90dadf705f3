/*
 * Mirrors an Activity's lifecycle callbacks together with its result, key, menu and
 * permission-result events, one method each, so the hosting activity can forward every event to
 * the page unchanged.
 */
package com.zj.zjsdk.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zj.zjsdk.sdk.a.ActivityDelegate;

/**
 * A page of the plugin run inside ZjExtActivity: it gets the activity's events through the
 * ActivityDelegate.
 */
public interface IActivityLifeCycle {
    void setDelegate(ActivityDelegate delegate);

    void onCreate(Bundle bundle);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode);

    boolean onOptionsItemSelected(MenuItem item);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
