/*
 * Batches fragment operations per FragmentManager. Each add, hide, show or remove joins the open
 * transaction for that manager, and commit sends it and clears it. The map of open transactions is
 * guarded by the class lock. It holds its managers weakly, so a dropped manager's open transaction
 * goes with it.
 */
package com.zj.zjsdkplug.internal.page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fragment moves on the app's fragment host. A host is a FragmentActivity or its FragmentManager
 * (toHost turns either into the manager); the add, hide (setFragment), show and remove steps on a
 * host collect in one transaction until commit.
 */
public class FragmentReflector {
    /**
     * The activity type a fragment can be shown in.
     */
    public static final Class<?> activityClass = FragmentActivity.class;

    private static final Map<FragmentManager, FragmentTransaction> PENDING = new WeakHashMap<>();

    public static Object toHost(Object activityOrManager) {
        if (activityOrManager instanceof FragmentActivity) {
            return ((FragmentActivity) activityOrManager).getSupportFragmentManager();
        }
        if (activityOrManager instanceof FragmentManager) {
            return activityOrManager;
        }
        // Anything else, null included, is rejected here, so every helper below throws
        // IllegalArgumentException for a wrong host.
        throw new IllegalArgumentException("not a fragment host: " + activityOrManager);
    }

    public static Object getActivity(Fragment fragment) {
        return fragment.getActivity();
    }

    private static synchronized FragmentTransaction transaction(Object host) {
        FragmentManager manager = (FragmentManager) toHost(host);
        FragmentTransaction transaction = PENDING.get(manager);
        // A new transaction is opened only when none is pending, so all steps before one commit
        // land in one transaction; an activity and its manager share that transaction.
        if (transaction == null) {
            transaction = manager.beginTransaction();
            PENDING.put(manager, transaction);
        }
        return transaction;
    }

    public static void addFragment(Object host, int containerId, Fragment fragment) {
        transaction(host).add(containerId, fragment);
    }

    /**
     * Hides the fragment (a later showFragment in the same transaction shows it again).
     */
    public static void setFragment(Object host, Fragment fragment) {
        transaction(host).hide(fragment);
    }

    public static void showFragment(Object host, Fragment fragment) {
        transaction(host).show(fragment);
    }

    public static void removeFragment(Object host, Fragment fragment) {
        transaction(host).remove(fragment);
    }

    public static synchronized void commit(Object host) {
        // Removing the entry first means the next step after commit starts a fresh transaction; a
        // commit with nothing pending does nothing.
        FragmentTransaction transaction = PENDING.remove((FragmentManager) toHost(host));
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs the committed steps now, so the fragment is on screen when the show is reported.
     */
    public static void markShown(Object activityOrManager) {
        ((FragmentManager) toHost(activityOrManager)).executePendingTransactions();
    }
}
