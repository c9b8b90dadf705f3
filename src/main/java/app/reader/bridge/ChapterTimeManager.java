/*
 * Estimates the seconds needed to read the current page text aloud, from TtsController's text and
 * the voice level, and stores the result in totalTime.
 */
package app.reader.bridge;

import host.app.reader.api.voice.VoiceSettings;

/**
 * Works out how long reading the current chapter aloud takes, from its letters and the speed.
 */
public class ChapterTimeManager {

    /**
     * Letters read per minute at the normal speed (level 5).
     */
    public static final int LETTERS_PER_MINUTE = 250;

    public static ChapterTimeManager instance;

    /**
     * Seconds, from the last calculation.
     */
    public long totalTime;

    public static ChapterTimeManager getInstance() {
        if (instance == null) {
            synchronized (ChapterTimeManager.class) {
                if (instance == null) {
                    instance = new ChapterTimeManager();
                }
            }
        }
        return instance;
    }

    public void calculateTotalTime() {
        String text = TtsController.getInstance().getPageText();
        int letters = text != null ? text.length() : 0;
        int level = Math.max(1, VoiceSettings.getVoiceLevel());
        // Time scales inversely with level: 500 letters at level 5 give 500*300/1250 = 120 s, and
        // at level 10 give 60 s. Levels below 1 count as 1, and missing text counts as 0 letters.
        totalTime = letters * 60L * 5 / (LETTERS_PER_MINUTE * level);
    }
}
