/*
 * Builds a vertical menu of a 0 to 100 seek bar and a check box; bar moves go to a
 * ReaderSeekBarListener and box changes to a BrightnessMenuListener, both built on this view.
 */
package com.baidu.searchbox.reader.litereader.view.litemenu;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.baidu.searchbox.reader.view.BMenuView;
import com.baidu.searchbox.reader.view.BrightMenuView;

import app.reader.menu.listener.BrightnessMenuListener;
import app.reader.menu.listener.ReaderSeekBarListener;

/**
 * The lite reader's menu: a brightness bar from 0 to 100 (percent of the reader's brightness
 * range) and a box that hands brightness back to the system. Its actions go to menuCallback, the lite
 * reader's ReaderMenuCallback.
 */
public class NADefaultMenuView extends BMenuView {

    /**
     * Typed Object, so any callback fits and users must cast it.
     */
    public Object menuCallback;
    public final SeekBar brightnessBar;
    public final CheckBox systemBox;

    public NADefaultMenuView(Context context, Object menuCallback) {
        super(context);
        this.menuCallback = menuCallback;
        brightnessBar = new SeekBar(context);
        brightnessBar.setMax(100);
        brightnessBar.setOnSeekBarChangeListener(new ReaderSeekBarListener(this));
        addView(brightnessBar);
        systemBox = new CheckBox(context);
        systemBox.setText("System");
        final BrightMenuView.OnLiteBrightnessListener brightnessListener = new BrightnessMenuListener(this);
        systemBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Sends the bar's current value together with the box state, e.g. 40 and true when
                // the box is checked at 40.
                brightnessListener.onBrightnessChanged(brightnessBar.getProgress(), checked);
            }
        });
        addView(systemBox);
    }
}
