/*
 * Runs a plugin page inside an ordinary Fragment: the page object is created lazily from the class
 * name in the arguments, loaded with the plugin's class loader when there is one, and each
 * lifecycle callback is forwarded to it after the fragment's own super call. If the page cannot be
 * made, the fragment still works but shows no view and ignores the events.
 */
package com.zj.zjsdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.IFragmentLifeCycle;
import com.zj.zjsdk.sdk.a.PluginLoader;
import com.zj.zjsdk.sdk.b.LogUtil;

/**
 * A Fragment that runs a page of the plugin: the page class named by the argument "FTA" gets the
 * fragment's events and makes its view.
 */
public class ZjFragment extends Fragment {
    /**
     * Null until page() manages to create it; stays null when the argument is missing or creation
     * fails.
     */
    private IFragmentLifeCycle page;

    private IFragmentLifeCycle page() {
        if (page == null) {
            Bundle args = getArguments();
            // Both a missing bundle and a missing "FTA" entry leave the fragment without a page.
            String className = args != null ? args.getString("FTA") : null;
            if (className != null) {
                try {
                    ClassLoader classLoader = PluginLoader.getInstance().getPluginClassLoader();
                    // Without a plugin class loader the name is resolved by Class.forName through
                    // the loader of this class.
                    Class<?> cls = classLoader != null ? classLoader.loadClass(className) : Class.forName(className);
                    // newInstance needs a public no-argument constructor; the cast fails if the
                    // class is not an IFragmentLifeCycle.
                    page = (IFragmentLifeCycle) cls.newInstance();
                    // setHost comes before any notify call, so the page has its fragment from the
                    // start.
                    page.setHost(this);
                } catch (Throwable e) {
                    // Failure is only logged; page stays null, so the next call to page() tries
                    // again.
                    LogUtil.logThrowable(ZjSdk.TAG, e);
                }
            }
        }
        return page;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach, onCreate and onCreateView go through page(), so creation is retried there; the
        // later callbacks read the field and skip a page that was never made.
        if (page() != null) page.notifyAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (page() != null) {
            page.notifyCreate(savedInstanceState);
            // Setup follows create and gets the fragment's arguments, not the saved state.
            page.notifySetup(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null view leaves the fragment empty when no page exists.
        return page() != null ? page.createContentView(inflater, container, getArguments()) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (page != null) page.notifyViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (page != null) page.notifyChildAttached(childFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (page != null) page.notifyStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (page != null) page.notifyResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (page != null) page.notifyPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (page != null) page.notifyStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (page != null) page.notifyHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (page != null) page.notifyDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (page != null) page.notifyDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (page != null) page.notifyDetach();
    }

    /**
     * A key the host activity got; true when the page took it.
     */
    public boolean onKeyDown(int keyCode) {
        // Not a Fragment callback: the activity must call it itself; false without a page.
        return page != null && page.notifyKeyDown(keyCode);
    }

}
