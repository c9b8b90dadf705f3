/*
 * Engine parameters for TTS, written by TtsSettings under its engine key. toJson prefixes every
 * key except pid with ttsengine_, so speed goes out as ttsengine_speed, and it returns null if a
 * put throws.
 */
package app.tts.model2;

import org.json.JSONObject;

public class VoiceEngineConfig {
    public String pid;
    public String engineType;
    public int speaker;
    public String modelId;
    public int pitch;
    public int speed;

    public VoiceEngineConfig(TtsSettings ttsSettings) {

    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pid", pid);
            json.put("ttsengine_type", engineType);
            json.put("ttsengine_speaker", speaker);
            json.put("ttsengine_modelId", modelId);
            json.put("ttsengine_pitch", pitch);
            json.put("ttsengine_speed", speed);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
