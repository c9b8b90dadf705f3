/*
 * Holds one voice's fields, which fromJson builds from a JSON object.
 */
package host.app.reader.api.voice;

import org.json.JSONObject;

/**
 * One voice of the read-aloud voice list: the name shown, the engine's speaker id and model, and
 * whether it reads dialogue in several roles (roleType 1).
 */
public class VoiceModel {
    public String name;
    public int onlineId;
    public String modelName;
    public int roleType;

    /**
     * A voice of the tts config list: display_name, online_id, model_name and ext.use_multi_split.
     */
    public static VoiceModel fromJson(JSONObject json) {
        // The opt getters never throw: a missing name or model becomes an empty string and a
        // missing online_id becomes 0, so a partial entry still yields a voice.
        VoiceModel voice = new VoiceModel();
        voice.name = json.optString("display_name");
        voice.onlineId = json.optInt("online_id");
        voice.modelName = json.optString("model_name");
        JSONObject ext = json.optJSONObject("ext");
        voice.roleType = ext != null ? ext.optInt("use_multi_split", 0) : 0;
        return voice;
    }
}
