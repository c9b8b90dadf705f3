/*
 * Returns null for a null or empty method name. Otherwise it writes the name, the arguments joined
 * by commas with no spaces, and the closing parenthesis; a null args array gives "f()".
 */
package util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Builds the script that calls a page's JS function: method("a", 1, null). Strings are quoted as
 * JSON strings.
 */
public class JsFormatter {

    public static String format(String jsMethod, Object... args) {
        if (TextUtils.isEmpty(jsMethod)) {
            return null;
        }
        StringBuilder script = new StringBuilder(jsMethod).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                Object arg = args[i];
                // Null, numbers and booleans go in bare, so null prints as the JS literal null;
                // anything else goes through toString and JSONObject.quote. Example: format("f",
                // "a\"b", 2) gives f("a\"b",2).
                if (arg == null || arg instanceof Number || arg instanceof Boolean) {
                    script.append(arg);
                } else {
                    script.append(JSONObject.quote(arg.toString()));
                }
            }
        }
        return script.append(')').toString();
    }
}
