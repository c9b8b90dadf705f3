/*
 * Lets a page object follow a Fragment: ZjFragment calls setHost right after creating it, then
 * notifyAttach, notifyCreate and notifySetup with the fragment's arguments, createContentView,
 * notifyViewCreated, and the start-to-detach calls as the fragment moves through its states.
 */
package com.zj.zjsdk.api;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the plugin run inside a ZjFragment: it gets the fragment's events; host is the
 * fragment.
 */
public interface IFragmentLifeCycle {
    void setHost(Object host);

    void notifyAttach(Context context);

    void notifyCreate(Bundle bundle);

    void notifySetup(Bundle bundle);

    /**
     * Whatever view this returns becomes the fragment's view; the bundle passed is the fragment's
     * arguments.
     */
    View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    void notifyViewCreated(View view, Bundle savedInstanceState);

    void notifyStart();

    void notifyResume();

    void notifyPause();

    void notifyStop();

    void notifyDestroyView();

    void notifyDestroy();

    void notifyDetach();

    void notifyHiddenChanged(boolean hidden);

    void notifyChildAttached(Object child);

    boolean notifyKeyDown(int keyCode);

    void notifyEvent(int eventCode, Object params);
}
