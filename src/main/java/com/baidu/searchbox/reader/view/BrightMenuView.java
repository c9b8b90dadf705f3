/*
 * Builds the brightness panel and keeps it in step with the reader window. The bar's listener
 * adjusts brightness while the bar is dragged, and the box switches between system brightness and
 * the bar's value. refresh reads the window back into both. Everything goes through the shared
 * MenuController, whose reader and controller may be null; the box then does nothing, and refresh
 * leaves the bar as it was.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import app.reader.menu.BrightnessSeekListener;
import app.reader.menu.MenuController;

/**
 * The brightness panel: a bar from 0 to 100 (percent of the reader's brightness range) and a box
 * that hands brightness back to the system.
 */
public class BrightMenuView extends BMenuView {

    /**
     * Told of the lite menu's brightness: its progress and whether the system box is checked.
     */
    public interface OnLiteBrightnessListener {
        void onBrightnessChanged(int progress, boolean checked);
    }

    /**
     * Where the menu was opened from ("novel" or "novel_native"), for the statistics.
     */
    public static String source = "novel";

    public final MenuController menuController;
    public final SeekBar seekBar;
    public final CheckBox systemBox;

    public BrightMenuView(Context context, MenuController menuController) {
        super(context);
        this.menuController = menuController;
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(menuController));
        addView(seekBar);
        systemBox = new CheckBox(context);
        systemBox.setText("System");
        systemBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // With no reader open, a tick only changes the box, not the screen.
                if (menuController.reader == null) {
                    return;
                }
                if (checked) {
                    menuController.reader.useSystemBrightness();
                } else {
                    // Unticking first turns system mode off in the controller, then applies the
                    // bar's current value, so the screen takes the level the bar shows.
                    menuController.controller.setSystemBrightness(false);
                    menuController.reader.setScreenBrightness(seekBar.getProgress());
                }
            }
        });
        addView(systemBox);
    }

    public static void setSource(String from) {
        source = from;
    }

    /**
     * Shows the current window brightness and whether the system sets it.
     */
    public void refresh() {
        if (menuController.reader != null) {
            // A negative screenBrightness means the window follows the system level, so the bar
            // shows the reader's stored percent instead. Otherwise the 0.0 to 1.0 value is scaled,
            // e.g. 0.45 gives 45.
            float level = menuController.reader.getWindow().getAttributes().screenBrightness;
            seekBar.setProgress(level < 0 ? menuController.reader.getScreenBrightnessPercent() : (int) (level * 100));
        }
        // setChecked calls the listener above when the state changes, so a refresh can itself
        // apply system brightness or the bar's value.
        systemBox.setChecked(menuController.controller != null && menuController.controller.isSystemBrightness());
    }
}
