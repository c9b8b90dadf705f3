/*
 * Hosts a screen whose behaviour comes from an ActivityDelegate built in onCreate, which receives
 * the lifecycle, menu, key, activity-result and permission callbacks. Each forward checks for a
 * null delegate, so callbacks after a failed start skip it and fall back to the framework or a
 * false result.
 */
package com.zj.zjsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.sdk.a.ActivityDelegate;

public class ZjExtActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before delegate.onCreate runs, so it stays null only when the
     * constructor threw; if delegate.onCreate throws, the field is already set while the activity
     * finishes.
     */
    private ActivityDelegate delegate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any Throwable from creating or starting the delegate is logged under the SDK tag, and
        // the activity finishes instead of crashing the app.
        try {
            delegate = new ActivityDelegate(this);
            delegate.onCreate();
        } catch (Throwable t) {
            Log.e(ZjSdk.TAG, Log.getStackTraceString(t));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (delegate != null) {
            delegate.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * super is never called here or in onOptionsItemSelected, so these events are handled only by
     * the delegate; with no delegate, every key and menu item reports unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (delegate != null) {
            return delegate.onKeyDown(keyCode);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (delegate != null) {
            return delegate.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    protected void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission result goes to either the delegate or super, never both.
        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        if (delegate != null) {
            delegate.onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
        super.onStop();
    }
}
