/*
 * Returns a JSONObject's JSON text; a null response throws NullPointerException.
 */
package app.net.parser;

import org.json.JSONObject;

import app.novel.sdk.json.parser.JsonParser;

/**
 * 将JSONObject转化成字符串返回
 */
public class JsonToStringConverter implements JsonParser {

    @Override
    public Object convert(JSONObject response) {
        return response.toString();
    }

}
