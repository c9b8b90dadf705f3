/*
 * Builds the main menu and routes its clicks. Tool bar clicks go to ToolbarClick, which toggles
 * the brightness or settings panel or hands the action to the MenuController. Settings rows go to
 * one shared ToolbarMenuListener, the mode row to a ModeChangeListener, and the chapter bar's
 * release to a PageChangeListener. shownPanel records which panel is open, so showMenu and
 * refreshState can restore it. With no controller, the progress text is empty and the bar keeps
 * its last range.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.novelaarmerge.R;

import app.novel.book.model.ReadPosition;
import app.reader.menu.ExitClickListener;
import app.reader.menu.MenuController;
import app.reader.menu.ModeChangeListener;
import app.reader.menu.PageChangeListener;
import app.reader.menu.ToolbarMenuListener;

/**
 * The reader's main menu: a tool bar (brightness, settings, read aloud, night, chapters, bookmarks,
 * exit) over the chapter progress and its bar, and the brightness or settings panel the tool bar
 * opens. Settings items use the tool bar menu's item indices (themes 3-8, portrait 9, landscape
 * 13, line spacing 15-17, smaller 18 and larger 19 text, by steps or on the text size bar), and
 * the read mode switch (1).
 */
public class MainMenuView extends BMenuView {

    public static final int ITEM_BRIGHTNESS = 101;
    public static final int ITEM_SETTINGS = 102;
    public static final int ITEM_SPEECH = 103;
    public static final int ITEM_NIGHT = 104;
    public static final int ITEM_EXIT = 105;
    public static final int ITEM_CHAPTERS = 106;
    public static final int ITEM_BOOKMARKS = 107;

    public final MenuController menuController;
    public final TextView progressView;
    public final TextView tipView;
    /**
     * One step per chapter; let go on a chapter, it is shown from its start.
     */
    public final SeekBar chapterBar;
    public final TextSizeMenuView textSizeMenu;
    public final BrightMenuView brightnessPanel;
    public final LinearLayout settingsPanel;
    /**
     * Starts at MAIN, so no panel shows until a tool bar item opens one.
     */
    public ReaderMenu shownPanel = ReaderMenu.MAIN;

    public MainMenuView(Context context, MenuController menuController) {
        super(context);
        this.menuController = menuController;
        // Children are added in this order, ahead of the tool bar row added further down.
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setText(R.string.bdreader_auto_buy_tip);
        tipView.setVisibility(View.GONE);
        addView(tipView);
        brightnessPanel = new BrightMenuView(context, menuController);
        brightnessPanel.setVisibility(View.GONE);
        addView(brightnessPanel);
        settingsPanel = new LinearLayout(context);
        settingsPanel.setOrientation(VERTICAL);
        settingsPanel.setVisibility(View.GONE);
        addView(settingsPanel);
        progressView = new TextView(context);
        progressView.setTextColor(Color.WHITE);
        addView(progressView);
        chapterBar = new SeekBar(context);
        chapterBar.setOnSeekBarChangeListener(new ChapterBarListener(new PageChangeListener(menuController)));
        addView(chapterBar);
        // Created here but placed only inside the settings panel, by buildSettings.
        textSizeMenu = new TextSizeMenuView(context);
        addRow(new String[]{"Brightness", "Settings", "Read aloud", "Night", "Chapters", "Bookmarks", "Exit"},
                new int[]{ITEM_BRIGHTNESS, ITEM_SETTINGS, ITEM_SPEECH, ITEM_NIGHT, ITEM_CHAPTERS, ITEM_BOOKMARKS, ITEM_EXIT});
        setOnItemClickListener(new ToolbarClick());
        // Runs last, after textSizeMenu exists, because it hands that view the settings listener
        // and adds it to the panel.
        buildSettings(context);
    }

    private void buildSettings(Context context) {
        // One listener serves the settings rows and the text size bar, so A-, A+ and a bar step
        // all report the same indices, 18 and 19.
        ToolbarMenuListener settingsListener = new ToolbarMenuListener(menuController);
        BMenuView rows = new BMenuView(context) {
        };
        rows.addRow(new String[]{"Simple", "Green", "Parchment", "Pink", "Brown", "Gray"},
                new int[]{3, 4, 5, 6, 7, 8});
        rows.addRow(new String[]{"Portrait", "Landscape"}, new int[]{9, 13});
        rows.addRow(new String[]{"Close", "Middle", "Loose"}, new int[]{15, 16, 17});
        rows.addRow(new String[]{"A-", "A+"}, new int[]{18, 19});
        rows.setOnItemClickListener(settingsListener);
        settingsPanel.addView(rows);
        textSizeMenu.setOnItemClickListener(settingsListener);
        settingsPanel.addView(textSizeMenu);
        BMenuView modeRow = new BMenuView(context) {
        };
        modeRow.addRow(new String[]{"Pages / Scroll"}, new int[]{1});
        modeRow.setOnItemClickListener(new ModeChangeListener(menuController));
        settingsPanel.addView(modeRow);
    }

    /**
     * Shows one part of the menu; MAIN closes the open panel.
     */
    public void showMenu(ReaderMenu menu) {
        shownPanel = menu;
        // Both panels are set on every call, so at most one is visible; MAIN hides both.
        brightnessPanel.setVisibility(menu == ReaderMenu.BRIGHTNESS ? View.VISIBLE : View.GONE);
        settingsPanel.setVisibility(menu == ReaderMenu.SETTINGS ? View.VISIBLE : View.GONE);
        // A panel is refreshed only when it is shown, so its values are read from the reader at
        // that moment.
        if (menu == ReaderMenu.BRIGHTNESS) {
            brightnessPanel.refresh();
        }
        if (menu == ReaderMenu.SETTINGS) {
            textSizeMenu.refresh();
        }
    }

    /**
     * Shows the current chapter's name under the tool bar.
     */
    public void refreshProgress() {
        ReadPosition position = menuController.controller != null
                ? menuController.controller.getCurrentPageInfo() : null;
        // With no controller or no chapter name, the text is cleared rather than left on the
        // previous chapter.
        progressView.setText(position != null && position.chapterName != null ? position.chapterName : "");
        if (menuController.controller != null) {
            // The bar has one step per chapter: 12 chapters give max 11, and index 4 puts the
            // thumb on the fifth step. Zero chapters or an index of -1 clamp to 0.
            chapterBar.setMax(Math.max(0, menuController.controller.getChapterCount() - 1));
            chapterBar.setProgress(Math.max(0, menuController.controller.getCurrentChapterIndex()));
        }
    }

    public void showAutoBuyTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Brings the menu up to date with the reader: progress, and the open panel.
     */
    public void refreshState() {
        refreshProgress();
        // The auto-buy tip is cleared on every refresh, so showAutoBuyTip must be called after it
        // for the tip to stay visible.
        tipView.setVisibility(View.GONE);
        // Re-applying the open panel reloads its values without changing which panel shows.
        showMenu(shownPanel);
    }

    private final class ToolbarClick implements OnItemClickListener {
        @Override
        public void onItemClick(int index) {
            switch (index) {
                case ITEM_BRIGHTNESS:
                    // A second click on the same item closes its panel; a click while the other
                    // panel is open switches straight over.
                    showMenu(shownPanel == ReaderMenu.BRIGHTNESS ? ReaderMenu.MAIN : ReaderMenu.BRIGHTNESS);
                    break;
                case ITEM_SETTINGS:
                    showMenu(shownPanel == ReaderMenu.SETTINGS ? ReaderMenu.MAIN : ReaderMenu.SETTINGS);
                    break;
                case ITEM_SPEECH:
                    menuController.showSpeechMenu();
                    break;
                case ITEM_NIGHT:
                    menuController.toggleNightMode();
                    break;
                case ITEM_CHAPTERS:
                    menuController.showChapterList();
                    break;
                case ITEM_BOOKMARKS:
                    menuController.showBookmarks();
                    break;
                case ITEM_EXIT:
                    // A new exit listener is made per click and given this menu as the clicked
                    // view.
                    new ExitClickListener(menuController).onClick(MainMenuView.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands the chapter the bar is let go on to the page change listener.
     */
    private static final class ChapterBarListener implements SeekBar.OnSeekBarChangeListener {
        private final OnItemClickListener pageChangeListener;

        ChapterBarListener(OnItemClickListener pageChangeListener) {
            this.pageChangeListener = pageChangeListener;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the release reports; dragging moves the thumb without changing the page. The
            // step is passed as an item index, e.g. step 4 for the fifth chapter.
            pageChangeListener.onItemClick(seekBar.getProgress());
        }
    }
}
