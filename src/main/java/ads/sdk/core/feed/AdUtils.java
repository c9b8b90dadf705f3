/*
 * Decodes percent-escapes in landing URLs that arrive in encoded form.
 */
package ads.sdk.core.feed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers for feed-ad data.
 */
public final class AdUtils {
    private AdUtils() {
    }

    /**
     * Decodes a URL-encoded landing URL; null stays null.
     */
    public static String decodeUrl(String url) {
        // Empty input returns unchanged without reaching Uri.decode; other input is decoded, so
        // "a%2Fb" becomes "a/b".
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.decode(url);
    }
}
