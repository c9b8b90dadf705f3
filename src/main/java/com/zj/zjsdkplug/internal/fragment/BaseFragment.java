/*
 * Adapts a host-side fragment object to the IFragmentLifeCycle callback interface. Each notify
 * method forwards straight to a matching on hook, so a subclass overrides only the hooks it needs,
 * with onCreate, onCreateContent and onCreateContentView required. The host is stored by setHost
 * and reached only by reflection, which lets getContext and getChildFragmentManager call its
 * methods without a compile-time type. The context is cached after the first successful lookup, so
 * setHost must run before either helper is called.
 */
package com.zj.zjsdkplug.internal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.IFragmentLifeCycle;
import com.zj.zjsdkplug.internal.utils.Logger;

import java.lang.reflect.Method;

public abstract class BaseFragment implements IFragmentLifeCycle {

    /**
     * Set by setHost and treated as an opaque object, queried only through reflected method names.
     */
    public Object host;
    /**
     * Cache for getContext: once non-null it is returned without touching host again, even if host
     * is later replaced.
     */
    public Context context;

    @Override
    public void setHost(Object obj) {
        host = obj;
    }

    public void onChildAttached(Object obj) {
    }

    public void onDetach() {
    }

    public abstract void onCreate(Bundle bundle);

    public void onAttach(Context context) {
    }

    public abstract void onCreateContent(Bundle bundle);

    public abstract View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onEvent(int eventCode, Object obj) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Default false leaves the key event unconsumed unless a subclass handles it.
     */
    public boolean onKeyDownResult(int keyCode) {
        return false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void notifyEvent(int eventCode, Object params) {
        onEvent(eventCode, params);
    }

    @Override
    public void notifyStart() {
        onStart();
    }

    @Override
    public void notifyResume() {
        onResume();
    }

    @Override
    public void notifyPause() {
        onPause();
    }

    @Override
    public void notifyStop() {
        onStop();
    }

    @Override
    public void notifyDestroy() {
        onDestroy();
    }

    @Override
    public void notifyDestroyView() {
        onDestroyView();
    }

    @Override
    public boolean notifyKeyDown(int keyCode) {
        return onKeyDownResult(keyCode);
    }

    @Override
    public void notifyAttach(Context context) {
        onAttach(context);
    }

    @Override
    public void notifyDetach() {
        onDetach();
    }

    @Override
    public void notifyCreate(Bundle bundle) {
        onCreate(bundle);
    }

    /**
     * notifySetup maps to onCreateContent, not onCreate; the two are separate hooks driven by
     * separate host calls.
     */
    @Override
    public void notifySetup(Bundle bundle) {
        onCreateContent(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return onCreateContentView(inflater, viewGroup, bundle);
    }

    @Override
    public void notifyChildAttached(Object obj) {
        onChildAttached(obj);
    }

    @Override
    public void notifyHiddenChanged(boolean hidden) {
        onHiddenChanged(hidden);
    }

    @Override
    public void notifyViewCreated(View view, Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
    }
    /**
     * 外部辅助方法
     */

    public Context getContext() {
        // Lookup order is the cached field, then a reflected host.getContext(); null comes back
        // when host is unset or the reflected call fails.
        if (context != null) {
            return context;
        }
        if (host != null) {
            try {
                Method method = host.getClass().getMethod("getContext");
                // The field is assigned before the null check, so a null result leaves context
                // null and the next call tries reflection again.
                context = (Context) method.invoke(host);
                if (context == null) {
                    // Thrown only to route a null result into the catch below, where it is logged
                    // and null is returned.
                    throw new NullPointerException("getContext return null object");
                }
                return context;
            } catch (Throwable th) {
                Logger.error("requireContext", th);
            }
        }
        return null;
    }

    public Object getChildFragmentManager() {
        Object resultObj = null;
        try {
            // Unlike getContext there is no host null check: a missing host raises
            // NullPointerException inside the try, which is logged and yields null. The result is
            // not cached, so every call reflects again.
            Method method = host.getClass().getMethod("getChildFragmentManager");
            resultObj = method.invoke(host);
        } catch (Throwable th) {
            Logger.error("BPFI", th);
        }
        return resultObj;
    }

}
