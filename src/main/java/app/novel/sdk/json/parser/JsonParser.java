/*
 * A single conversion step from a parsed JSON object to a result of any type.
 */
package app.novel.sdk.json.parser;

import org.json.JSONObject;

/**
 * Turns the JSON answer of a request into the result the caller wants.
 */
public interface JsonParser {
    Object convert(JSONObject response);
}
