/*
 * Holds the package name and encodes the app id for statistics as Base64. NO_WRAP leaves out line
 * breaks, so the encoded id is always a single line.
 */
package novel.sdk.core.config;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class UnionConfig {
    /** The app's package, as its manifest names it. */
    public static String packageName = "com.example.novelaarmerge";

    /**
     * The app id as the statistics carry it: Base64 of its UTF-8 bytes; an empty id gives "".
     */
    public static String encodeAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        return Base64.encodeToString(appId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
