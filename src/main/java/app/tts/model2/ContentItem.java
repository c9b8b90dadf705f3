/*
 * One paragraph entry with index, type and data, serialized to a JSONObject; text_pos is added
 * only when hasTextPos is set, and a null textPos with the flag set makes toJson return null.
 */
package app.tts.model2;

import org.json.JSONObject;

public class ContentItem {
    public int index;
    public String type;
    public String data;
    public ContentPosition textPos;
    public boolean hasTextPos;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("type", type);
            json.put("data", data);
            if(hasTextPos) {
                json.put("text_pos", textPos.toJson());
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
