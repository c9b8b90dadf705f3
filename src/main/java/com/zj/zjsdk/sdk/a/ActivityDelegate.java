/*
 * Lets a host AppCompatActivity run a page whose implementation is instantiated by class name,
 * possibly from the plugin class loader. The constructor reads the intent extras and applies a
 * theme named in them, if any. It then instantiates the class named by the "TA" extra and keeps it
 * as the IActivityLifeCycle. Any failure there throws, so the host activity cannot be built
 * without it. The host forwards its lifecycle, result, key, menu and permission callbacks here,
 * and they are passed on to the implementation. The closeButtonShown flag links showCloseBtn to
 * onCreateOptionsMenu through a menu invalidation.
 */
package com.zj.zjsdk.sdk.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.R;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.IActivityLifeCycle;
import com.zj.zjsdk.sdk.b.LogUtil;

public class ActivityDelegate {
    private final AppCompatActivity activity;
    private Bundle extras;
    private final IActivityLifeCycle lifeCycle;
    private boolean closeButtonShown = false;

    public ActivityDelegate(AppCompatActivity activity) {
        this.activity = activity;

        Intent intent = activity.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        try {
            if (extras != null) {
                // The "TB" extra holds a style resource name, looked up in the host package;
                // getIdentifier returns 0 for unknown names, so only a found style is applied.
                String themeName = extras.getString("TB", null);
                if (!TextUtils.isEmpty(themeName)) {
                    int resId = activity.getResources().getIdentifier(themeName, "style", activity.getPackageName());
                    if (resId > 0) {
                        activity.setTheme(resId);
                    }
                }
            }
        } catch (Throwable e) {
            // Theme failures are only logged; the page still loads with the activity's default
            // theme.
            LogUtil.logThrowable(ZjSdk.TAG, e);
        }
        // Starts as the generic message, which IllegalAccessException and InstantiationException
        // leave in place because their catch does not change it.
        String errorMsg = "newInstance error";
        try {
            // Assertions are normally off on Android, so a null intent passes here and is reported
            // by the last catch as "NullPointerException".
            assert intent != null;
            String className = intent.getStringExtra("TA");

            ClassLoader classLoader = PluginLoader.getInstance().getPluginClassLoader();
            // Prefers the plugin class loader so classes shipped in the plugin jar resolve; with
            // no plugin loaded, the class must be on the app's own class path.
            Class cls = classLoader != null ? classLoader.loadClass(className) : Class.forName(className);
            Object js = cls.newInstance(); // 实例化插件中的页面实现
            if (js instanceof IActivityLifeCycle) {
                lifeCycle = (IActivityLifeCycle) js;
                // Hands this delegate to the implementation, giving it access to getActivity,
                // getClassLoader and the action bar helpers.
                lifeCycle.setDelegate(this); // 传入代理
                return;
            }
            errorMsg = "instanceof not matched";
        } catch (ClassNotFoundException ex) {
            errorMsg = "class not found";
        } catch (IllegalAccessException | InstantiationException ex) {
        } catch (Throwable ex) {
            errorMsg = ex.getClass().getSimpleName();
        }
        // Every path other than the successful return ends here, so a delegate never exists
        // without a lifecycle.
        throw new RuntimeException("start activity error: " + errorMsg);
    }

    public ClassLoader getClassLoader() {
        ClassLoader classLoader = PluginLoader.getInstance().getPluginClassLoader();
        // Falls back to the activity's own loader when no plugin class loader has been created.
        return classLoader == null ? activity.getClassLoader() : classLoader;
    }

    public void onCreate() {
        // Passes the extras captured at construction, which are null when the intent carried none.
        lifeCycle.onCreate(extras);
    }

    public void onResume() {
        if (lifeCycle != null) lifeCycle.onResume();
    }

    public void onStart() {
        if (lifeCycle != null) lifeCycle.onStart();
    }

    public void onPause() {
        if (lifeCycle != null) lifeCycle.onPause();
    }

    public void onStop() {
        if (lifeCycle != null) lifeCycle.onStop();
    }

    public void onDestroy() {
        if (lifeCycle != null) lifeCycle.onDestroy();
    }

    public Activity getActivity() {
        return activity;
    }

    public void onRestart() {
        if (lifeCycle != null) lifeCycle.onRestart();
    }

    protected void showActionBar() {
        try {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    protected void showCloseBtn() {
        try {
            // The flag is set before invalidation so that the rebuilt menu, built through
            // onCreateOptionsMenu, includes the close item.
            closeButtonShown = true;
            activity.supportInvalidateOptionsMenu();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifeCycle != null) lifeCycle.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreateOptionsMenu(Menu menu) {
        // Until showCloseBtn has been called, no menu is inflated.
        if (!closeButtonShown) return;
        try {
            activity.getMenuInflater().inflate(R.menu.zj_menu_actionbar, menu);
        } catch (Throwable th) {
        }
    }

    public boolean onKeyDown(int keyCode) {
        if (lifeCycle != null) return lifeCycle.onKeyDown(keyCode);
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false when there is no implementation to handle the item.
        if (lifeCycle != null) return lifeCycle.onOptionsItemSelected(item);
        return false;
    }

    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (lifeCycle != null) lifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
