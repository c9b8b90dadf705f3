/*
 * Builds an error overlay inside the parent at construction and switches its buttons between three
 * states: a plain error with a retry button (showError, showReloadButton), an error with change
 * and report buttons (showErrorWithChangeButton), and hidden. Button positions come from margins
 * the caller passes, and button colours come from whether the current controller's profile name is
 * "defaultDark". Report state is kept in reportedKeys as "type_key" strings, so a page reported
 * once shows a disabled button with the success text. showingError records whether the retry
 * button was last shown, and an Activity context lets showError hide the soft keyboard.
 */
package app.reader.menu;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.novelaarmerge.R;

import java.util.HashSet;
import java.util.Set;

import app.novel.book.model.ReadPosition;
import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import app.novel.book.model.core.ReaderContext;
import app.novel.book.model.event.ReaderEventCenter;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;
import reader.ui.control.ReaderController;

public class ErrorPageView {
    /**
     * Used for resources and inflation, and for hiding the keyboard when it is an Activity.
     */
    public Context context;

    /**
     * 错误页面Layout
     */
    public RelativeLayout errorLayout;

    /**
     * 错误页面changeLoadView
     */
    public View changeButton;

    public TextView changeButtonText;

    /**
     * 错误页面ReportLoadView
     */
    public TextView reportButton;

    /**
     * 错误页面重试按钮
     */
    public TextView retryButton;

    /**
     * 错误页面子源按钮
     */
    public TextView subRegionButton;

    /**
     * 父布局
     */
    public ViewGroup parent;

    /**
     * 外部传进来的需要上报错误内容的key，用来存储上报状态
     */
    public Set<String> reportedKeys;

    /**
     * Receives EVENT_SHOW_ERROR_PAGE on every showError and showErrorWithChangeButton call, if not
     * null.
     */
    public ReaderEventListener listener;

    /**
     * 当前是否展示重试按钮
     */
    public boolean showingError;

    /**
     * The layout is built and attached at once, so parent must be non-null and every show or hide
     * call finds errorLayout already set.
     */
    public ErrorPageView(Context context, ViewGroup parent) {
        this.context = context;
        // The listener is read once here, so a listener set on ReaderEventCenter later is not seen by
        // this instance.
        listener = ReaderEventCenter.sInstance.eventListener;
        this.parent = parent;
        reportedKeys = new HashSet<>();
        // Runs last because inflateView reads context and parent to build and attach the layout.
        inflateView();
    }

    /**
     * 隐藏错误页面
     */
    public void hide() {
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
            // showingError is reset only when the retry button exists.
            showingError = false;
        }
        if (changeButton != null) {
            changeButton.setVisibility(View.GONE);
        }
        if (reportButton != null) {
            reportButton.setVisibility(View.GONE);
        }
        hideSubRegion();
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * The lookup key is type, an underscore, then key; for type 2 and key "abc" it is "2_abc", the
     * same form markReported stores. reportButton must already be inflated.
     */
    public final void updateReportButton(int type, String key) {
        if (reportedKeys.contains(type + "_" + key)) {
            reportButton.setEnabled(false);
            reportButton.setText(context.getResources().getString(R.string.bdreader_failed_site_report_button_success_text));
        } else {
            reportButton.setEnabled(true);
            reportButton.setText(context.getResources().getString(R.string.bdreader_failed_site_report_button_text));
        }
    }

    /**
     * Returns without showing the button when no controller is current. Only the left and bottom
     * margins are set; top and right become 0.
     */
    public void styleChangeButton(int left, int attachBottom, View.OnClickListener clickListener) {
        ReaderController fbReader = (ReaderController) ReaderContext.currentController;
        if (changeButton == null || changeButtonText == null || fbReader == null) {
            return;
        }

        RelativeLayout.LayoutParams changeButtonParam = (RelativeLayout.LayoutParams) changeButton.getLayoutParams();
        changeButtonParam.setMargins(left, 0, 0, attachBottom);
        changeButton.setLayoutParams(changeButtonParam);
        changeButton.setOnClickListener(clickListener);
        // A "defaultDark" profile selects the dark selector and text colour; any other profile,
        // including null, selects the light ones.
        String nightTheme = "defaultDark";
        if (nightTheme.equals(fbReader.getCurrentProfileName())) {
            changeButton.setBackgroundResource(R.drawable.bdreader_failed_page_button_dark_bg_selector);
            changeButtonText.setTextColor(context.getResources().getColor(R.color.ff76310f));
        } else {
            changeButton.setBackgroundResource(R.drawable.bdreader_failed_page_button_light_bg_selector);
            changeButtonText.setTextColor(context.getResources().getColor(R.color.ee6420));
        }
        changeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 把当前页面标成“已上报状态”
     */
    public void markReported(int type, String key) {
        ReaderManager readerManager = ReaderManager.getInstance(context);
        ReaderBannerHost launcher = readerManager.launcher;
        if (launcher != null) {
            ReaderController fbreader = (ReaderController) ReaderContext.currentController;
            if (fbreader != null) {
                ReadingRecord bookInfo = null;
                if (fbreader.book != null) {
                    bookInfo = fbreader.book.createBookInfo();
                }
                ReadPosition position = fbreader.getCurrentPageInfo();
                if (bookInfo != null && position != null) {
                    launcher.reportFailedPage(bookInfo, position);
                }
            }
        }
        reportedKeys.add(type + "_" + key);
        updateReportButton(type, key);
    }

    /**
     * 显示错误提示页
     */
    public void showError(String errorInfo, int left, int attachBottom, View.OnClickListener clickListener) {
        showingError = true;
        ReaderController fbReader = (ReaderController) ReaderContext.currentController;
        if (retryButton != null && fbReader != null) {
            RelativeLayout.LayoutParams retryButtonParam = (RelativeLayout.LayoutParams) retryButton.getLayoutParams();
            retryButtonParam.setMargins(left, 0, 0, attachBottom);
            retryButton.setLayoutParams(retryButtonParam);
            retryButton.setOnClickListener(clickListener);
            retryButton.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onEvent(ReaderEventType.EVENT_SHOW_ERROR_PAGE);
        }
        if (changeButton != null) {
            changeButton.setVisibility(View.GONE);
        }
        if (reportButton != null) {
            reportButton.setVisibility(View.GONE);
        }
        hideSubRegion();
        // The other buttons are hidden before the layout is made visible, so only the retry button
        // can appear.
        errorLayout.setVisibility(View.VISIBLE);

        // The keyboard is hidden through the decor view's window token, and only for an Activity
        // context.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // 尝试收起软键盘
            View currentFocus = activity.getWindow().getDecorView();
            IBinder windowToken = currentFocus.getWindowToken();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * 显示错误提示页面,更换按钮和上报
     */
    public void showErrorWithChangeButton(int type, String key, int changeButtonLeft, int changeButtonAttachBottom,
                                          View.OnClickListener changeButtonClickListener, int reportButtonLeft, int reportButtonAttachBottom,
                                          View.OnClickListener reportButtonClickListener) {
        // The change and report buttons are styled first; the retry button is then hidden and
        // showingError cleared, so this state never shows retry.
        styleChangeButton(changeButtonLeft, changeButtonAttachBottom, changeButtonClickListener);
        showReportButton(type, key, reportButtonLeft, reportButtonAttachBottom, reportButtonClickListener);

        if (listener != null) {
            listener.onEvent(ReaderEventType.EVENT_SHOW_ERROR_PAGE);
        }

        // 把重试的按钮隐藏掉
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
            showingError = false;
        }
        hideSubRegion();
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 上报错误按钮
     */
    public void showReportButton(int type, String key, int reportButtonLeft, int reportButtonAttachBottom, View.OnClickListener reportButtonClickListener) {
        // If the reader manager is not opened, the report button is hidden and no margins,
        // listener or text are applied.
        ReaderManager readerManager = ReaderManager.getInstance(context);
        if (!readerManager.opened) {
            reportButton.setVisibility(View.GONE);
            return;
        }
        ReaderController fbReader = (ReaderController) ReaderContext.currentController;
        if (reportButton != null && fbReader != null) {
            RelativeLayout.LayoutParams reportButtonParam = (RelativeLayout.LayoutParams) reportButton.getLayoutParams();
            reportButtonParam.setMargins(reportButtonLeft, 0, 0, reportButtonAttachBottom);
            reportButton.setLayoutParams(reportButtonParam);
            reportButton.setOnClickListener(reportButtonClickListener);
            String nightTheme = "defaultDark";
            if (nightTheme.equals(fbReader.getCurrentProfileName())) {
                reportButton.setBackgroundResource(R.drawable.bdreader_failed_page_button_dark_bg_selector);
                reportButton.setTextColor(context.getResources().getColor(R.color.ff76310f));
            } else {
                reportButton.setBackgroundResource(R.drawable.bdreader_failed_page_button_light_bg_selector);
                reportButton.setTextColor(context.getResources().getColor(R.color.ee6420));
            }
            // Runs after styling, so the enabled state and text follow reportedKeys for this type
            // and key.
            updateReportButton(type, key);
            reportButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示重新加载按钮，以及提示语
     */
    public void showReloadButton(int left, int attachBottom, View.OnClickListener clickListener) {
        // Same result as showError, with the reload text passed as errorInfo.
        showError(context.getResources().getString(R.string.bdreader_emptyview_reload), left, attachBottom, clickListener);
    }

    /**
     * 隐藏子源Button
     */
    public void hideSubRegion() {
        if (subRegionButton != null) {
            subRegionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the overlay only once, guarded by errorLayout being null. It fills the parent and
     * starts GONE; the report text set here is later replaced by updateReportButton.
     */
    public final void inflateView() {
        if (errorLayout == null) {
            errorLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            errorLayout.setLayoutParams(layoutParam);
            LayoutInflater from = LayoutInflater.from(context);
            from.inflate(R.layout.bdreader_main_failed_retry, errorLayout, true);
            changeButton = errorLayout.findViewById(R.id.bdreader_failed_site_change_button);
            changeButtonText = errorLayout.findViewById(R.id.bdreader_failed_site_change_button_text);

            reportButton = errorLayout.findViewById(R.id.bdreader_failed_site_report_button);
            retryButton = errorLayout.findViewById(R.id.bdreader_failed_site_retry_button);
            subRegionButton = errorLayout.findViewById(R.id.bdreader_failed_sub_region_button);
            changeButtonText.setText(context.getResources().getString(R.string.bdreader_failed_site_change_button_text));
            reportButton.setText(context.getResources().getString(R.string.bdreader_failed_site_report_button_text));
            errorLayout.setVisibility(View.GONE);

            parent.addView(errorLayout);
        }

    }
}
