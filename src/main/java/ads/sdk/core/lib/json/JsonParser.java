/*
 * Maps JSON onto beans by reflection. The text entry point parses into a JSONObject, fromJson
 * creates the target and walks its public fields, and convert turns each value into the field's
 * type. convert calls fromJson for nested objects and calls itself for list elements, so a whole
 * tree of beans is built depth first.
 */
package ads.sdk.core.lib.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.sdk.core.lib.json.annotation.JsonField;

/**
 * Fills a new object of a class from JSON text. Each public field is read from the key its
 * JsonField names; fields without the annotation are left as the class sets them.
 */
public class JsonParser {

    /**
     * Returns null for empty text; throws when the text is not a JSON object.
     */
    public <T> T fromJson(String json, Class<T> type) throws JSONException {
        // Null and "" both give null instead of an exception.
        if (json == null || json.length() == 0) {
            return null;
        }
        return fromJson(new JSONObject(json), type);
    }

    public <T> T fromJson(JSONObject json, Class<T> type) throws JSONException {
        T result;
        try {
            // Needs a no-argument constructor that reflection can call; its field initializers
            // supply the values for absent keys.
            result = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                JsonField name = field.getAnnotation(JsonField.class);
                // A missing key and a JSON null are treated alike, and static fields are never
                // written.
                if (name == null || Modifier.isStatic(field.getModifiers()) || !json.has(name.value())
                        || json.isNull(name.value())) {
                    continue;
                }
                field.set(result, convert(json.get(name.value()), field.getType(), field.getGenericType()));
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as setting a final field, reach callers as JSONException.
            throw new JSONException(e.toString());
        }
        return result;
    }

    private Object convert(Object value, Class<?> type, Type genericType) throws JSONException {
        if (type == String.class) {
            // Any value becomes its text: 5 gives "5", and a nested object gives its JSON text.
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 3.9 gives 3; text is parsed, so "12" gives 12.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } else if (type == boolean.class || type == Boolean.class) {
            // Only the text "true", in any case, gives true; the number 1 gives false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        } else if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            return value;
        } else if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            // The element class comes from the declared generic type: List<Long> with [3, 5] gives
            // 3L and 5L, while a raw List keeps its elements as parsed.
            Type elementType = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
            Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType : Object.class;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : convert(array.get(i), elementClass, elementClass));
            }
            return list;
        } else if (value instanceof JSONObject) {
            return fromJson((JSONObject) value, type);
        } else if (value instanceof String) {
            return fromJson((String) value, type);
        }
        throw new JSONException("cannot read " + value + " as " + type.getName());
    }
}
