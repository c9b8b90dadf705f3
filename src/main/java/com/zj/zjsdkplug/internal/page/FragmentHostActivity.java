/*
 * Base for plugin pages that run inside a host activity through IActivityLifeCycle. The host
 * passes in an ActivityDelegate, and the page reaches its activity through it. All lifecycle
 * callbacks are empty by default. The only input handled is the close menu item, which finishes
 * the activity.
 */
package com.zj.zjsdkplug.internal.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdk.sdk.a.ActivityDelegate;
import com.zj.zjsdk.widget.ZjFragment;

/**
 * A page of the plugin shown in ZjExtActivity that holds plugin fragments. The close item of the
 * action bar menu ends the page.
 */
public abstract class FragmentHostActivity implements IActivityLifeCycle {
    private ActivityDelegate delegate;

    @Override
    public void setDelegate(ActivityDelegate delegate) {
        this.delegate = delegate;
    }

    public Activity getActivity() {
        // setDelegate must be called first; without a delegate this throws a NullPointerException.
        return delegate.getActivity();
    }

    /**
     * The host activity must be a FragmentActivity; commitAllowingStateLoss lets the add run even
     * after state was saved, but the fragment can then be lost on restore.
     */
    public void addFragment(ZjFragment fragment, int containerId) {
        ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Returns false, so no key is reported as handled.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.zj.zjsdk.R.id.zj_menu_close) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
