/*
 * Holds one chapter's identity, its ordered paragraphs and TTS settings, and serializes them to a
 * JSON string. toJson nests each ContentItem's JSON under content and the settings under context;
 * userId is not written.
 */
package app.tts.model2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterData {
    public String userId;
    public String id;
    public String category;
    public String title;
    public int index;
    public List<ContentItem> paragraphs;
    public TtsSettings settings = new TtsSettings(this);

    /**
     * Any failure is printed and yields null instead of a string; this includes a null settings
     * field, since toJson reads the field directly rather than through getSettings.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("category", category);
            json.put("title", title);
            json.put("index", index);
            List<ContentItem> content = paragraphs;
            JSONArray array = new JSONArray();
            // With no paragraph list, content is still written, as an empty array [].
            if (content != null) {
                for (int i = 0; i < content.size(); i++) {
                    array.put(content.get(i).toJson());
                }
            }
            json.put("content", array);
            json.put("context", settings.toJson());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Recreates default settings if the field was set to null, so callers always get an object.
     */
    public TtsSettings getSettings() {
        if (settings == null) {
            settings = new TtsSettings(this);
        }
        return settings;
    }
}
