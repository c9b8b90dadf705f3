/*
 * Per-chapter TTS options that ChapterData writes under its context key. Fields start at Java
 * defaults except shouldRemoveHover, which is true, and engine, which is created up front.
 */
package app.tts.model2;

import org.json.JSONObject;

public class TtsSettings {
    public int letterCount;
    public int paragraphCount;
    public String iconImageUrl;
    public String contentSplitStrategy;
    public String streamVersion;
    public boolean shouldRemoveHover = true;
    public VoiceEngineConfig engine = new VoiceEngineConfig(this);
    public boolean useNotifications;
    public boolean checkModel;
    public boolean isNewEntity;
    public boolean useTtsUi;
    public  boolean requestFocus;
    public boolean useTtsBgMusic;

    public TtsSettings(ChapterData chapterData) {

    }

    /**
     * JSON keys differ from field names, e.g. checkModel becomes check_model and
     * contentSplitStrategy becomes KEY_CONTENT_SPLIT_STRATEGY, so renaming a field leaves the
     * output unchanged but editing a key string changes it. An exception, such as one from a null
     * engine, is printed and the method returns null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("letterCount", letterCount);
            json.put("iconImageUrl", iconImageUrl);
            json.put("paragraphCount", paragraphCount);
            json.put("engine", engine.toJson());
            json.put("check_model", checkModel);
            json.put("is_new_entity", isNewEntity);
            json.put("use_tts_ui", useTtsUi);
            json.put("stream_version", streamVersion);
            json.put("should_remove_hover", shouldRemoveHover);
            json.put("use_tts_bgmusic", useTtsBgMusic);
            json.put("use_notifications", useNotifications);
            json.put("request_focus", requestFocus);
            json.put("KEY_CONTENT_SPLIT_STRATEGY", contentSplitStrategy);
            return json;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
