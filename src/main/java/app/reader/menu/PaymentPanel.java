/*
 * Manages a pay view that the reader manager's launcher creates, adds it full-size to container
 * and tracks Show or Hide in state; every state change notifies the panel host. showPayView stops
 * voice playback and opens the reader menu. For a logged-in user it only marks the state as shown
 * and does not attach the view. handleEvent closes or re-shows the view depending on a type code,
 * then either refreshes the current controller or, when logged in, starts the download and
 * purchase calls for a chapter id. updateOrientation runs the reader's portrait action.
 */
package app.reader.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.velnonor.zlibrary.core.library.ZLibrary;

import app.novel.book.model.ReadPosition;
import app.novel.book.model.ReaderManager;
import novel.base.book.model.ad.AdController;
import app.novel.book.model.core.ReaderContext;
import app.reader.view.AccountManager;
import reader.ui.base.catalog.progress.LoadPhase;
import reader.core.engine.text.model.ProgressTracker;
import app.reader.control.Action;
import reader.ui.control.ReaderController;
import reader.ui.host.stat.Analytics;

public class PaymentPanel {
    public ReaderController reader;
    public Context context;
    public ViewGroup container;

    /**
     * 当前显示的支付框状态
     */
    public PayState state = PayState.Hide;

    public View payView;

    /**
     * 支付框的回调
     */
    public PayListener listener;

    /**
     * Read by handleEvent for type 2 to show the pay view again.
     */
    public ReadPosition pendingTarget;

    /**
     * Collects ids for event types 1 and 3; duplicates are kept.
     */
    public ArrayList<Integer> pendingIds;

    public PaymentPanel(Context context, ViewGroup container, ReaderController reader) {
        this.context = context;
        this.container = container;
        this.reader = reader;
        pendingIds = new ArrayList<Integer>();
    }

    /**
     * The panel host is notified even when the state does not change.
     */
    public final void setState(boolean showing) {
        state = showing ? PayState.Show : PayState.Hide;
        ReaderPanelHost panel = ReaderAccess.getPanelHost();
        if (panel != null) {
            panel.onPayStateChanged();
        }
    }

    public boolean isShowing() {
        return state == PayState.Show;
    }

    /**
     * Draws the pay view shown again (after the page's options changed).
     */
    public void refresh() {
        if (isShowing() && payView != null) {
            payView.invalidate();
        }
    }

    public void hidePayView() {
        if (payView != null) {
            payView.setVisibility(View.GONE);
            setState(false);
        }
    }

    /**
     * Returns false when the launcher creates no view, or when the user is not logged in and there
     * is no container. The launcher must be non-null, and target must be non-null on the path that
     * logs it.
     */
    public boolean showPayView(ReadPosition target) {
        // 请求暂停TTS
        VoicePlayManager voice = reader != null ? reader.voicePlayer : null;
        if (voice != null) {
            voice.setPlayState(VoicePlayManager.PlayState.STOP);
        }
        payView = ReaderManager.getInstance(context).launcher.createPayView(context, target);
        if (payView == null) {
            return false;
        }
        if (reader != null) {
            reader.showReaderMenu();
        }
        if (AccountManager.isLoggedIn()) {
            setState(true);
            return true;
        }
        if (container == null) {
            return false;
        }
        // The view is added only when it has no parent, so repeated shows do not add it twice.
        if (payView.getParent() == null) {
            ViewGroup.LayoutParams contentParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(payView, contentParam);
        }
        payView.setVisibility(View.VISIBLE);
        AdController.getInstance().setAdShowing(false);
        setState(true);
        Analytics.logEvent("canvas", "pay");
        Analytics.logPosition(target.percentage);
        return true;
    }

    /**
     * Trace: type 1 or 3 records id, hides the view and calls onPayClosed; type 2 records nothing
     * and re-shows pendingTarget if one is set; any other type does none of this. Every type then
     * goes on to the refresh or purchase step.
     */
    public void handleEvent(int type, int id) {
        boolean block = type == 3 || type == 1;
        if (pendingIds == null) {
            pendingIds = new ArrayList<>();
        }
        if (block) {
            pendingIds.add(id);
        }
        if (type == 1) {
            hidePayView();
            if (listener != null) {
                listener.onPayClosed();
            }
        } else if (type == 2) {
            if (pendingTarget != null) {
                hidePayView();
                showPayView(pendingTarget);
            }
        } else if (type == 3) {
            hidePayView();
            if (listener != null) {
                listener.onPayClosed();
            }
        }

        boolean isLogin = AccountManager.isLoggedIn();
        ReaderController readerContext = (ReaderController) ReaderContext.currentController;
        if (readerContext != null) {
            if (!isLogin) {
                // Not logged in: only a refresh runs, and no purchase calls are
                // made.
                readerContext.refreshView();
            } else {
                final AccountManager accountManager = AccountManager.getInstance();
                if (accountManager == null) {
                    return;
                }
                // The chapter is marked PREPARING before its download starts.
                ProgressTracker progressTracker = ReaderAccess.getProgressTracker();
                if (progressTracker != null) {
                    progressTracker.updateState(id, 1, LoadPhase.PREPARING);
                }
                readerContext.downloadChapter(id);
                // One zero range, from buildOffset(0, 0, 0), is passed to the notify, refresh and
                // sync calls, in that order.
                String range = ProgressTracker.buildOffset(0, 0, 0);
                accountManager.notifyPurchased(id, range);
                accountManager.refreshPurchase(id, range);
                accountManager.syncPurchase(id, range);
            }
        }
    }

    /**
     * 横屏时切换回竖屏
     */
    public void updateOrientation() {
        if (reader == null || context == null) {
            return;
        }
        if (listener != null) {
            listener.onRefresh();
        }
        ReaderManager readerManager = ReaderManager.getInstance(context);
        ZLibrary zLibrary = ZLibrary.Instance();
        if (zLibrary == null) {
            return;
        }

        if ("landscape".equals(zLibrary.getOrientationOption().getValue())) {
            //自动转为竖屏
            ReaderController registry = reader;
            Action action = registry.actions.get("screenOrientationPortrait");
            if (action != null) {
                action.tryExecute(new Object[0]);
            }
            // A non-zero colour mode is set to 2 only on the landscape path.
            if (readerManager.colorModeValue != 0) {
                readerManager.setColorModeValue(2);
            }
        }
        // This runs in every orientation, so in landscape the portrait action is tried twice.
        ReaderController registry = reader;
        Action action = registry.actions.get("screenOrientationPortrait");
        if (action != null) {
            action.tryExecute(new Object[0]);
        }
    }
}
