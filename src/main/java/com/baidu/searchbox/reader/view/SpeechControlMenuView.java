/*
 * Turns clicks on three buttons into calls on the controller's voice player. The player is looked
 * up on each click, and clicks do nothing while no controller exists. Stop goes through
 * stopSpeech, which also closes the menu.
 */
package com.baidu.searchbox.reader.view;

import android.content.Context;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.reader.menu.MenuController;

/**
 * The read-aloud menu: play, pause and stop of the voice that reads the page.
 */
public class SpeechControlMenuView extends BMenuView {

    public static final int ITEM_PLAY = 1;
    public static final int ITEM_PAUSE = 2;
    public static final int ITEM_STOP = 3;

    public final MenuController menuController;

    public SpeechControlMenuView(Context context, MenuController menuController) {
        super(context);
        this.menuController = menuController;
        addRow(new String[]{"Play", "Pause", "Stop"}, new int[]{ITEM_PLAY, ITEM_PAUSE, ITEM_STOP});
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The player is looked up per click rather than stored, so a null controller just
                // makes the click do nothing.
                VoicePlayManager voice = voice();
                if (voice == null) {
                    return;
                }
                // Play and pause leave the menu open; only stop closes it, and any other index is
                // ignored.
                if (index == ITEM_PLAY) {
                    voice.startPlayback(true);
                } else if (index == ITEM_PAUSE) {
                    voice.pausePlayback();
                } else if (index == ITEM_STOP) {
                    stopSpeech();
                }
            }
        });
    }

    private VoicePlayManager voice() {
        return menuController.controller != null ? menuController.controller.voicePlayer : null;
    }

    /**
     * Stops reading aloud and closes this menu.
     */
    public void stopSpeech() {
        if (menuController.controller != null) {
            menuController.controller.stopVoicePlayback();
        }
        // The menu closes even when there is no controller to stop.
        menuController.hide();
    }
}
