/*
 * Abstract base whose subclasses each supply the JSON written as ContentItem's text_pos.
 */
package app.tts.model2;

import org.json.JSONObject;

public abstract class ContentPosition {
    public abstract JSONObject toJson();
}
