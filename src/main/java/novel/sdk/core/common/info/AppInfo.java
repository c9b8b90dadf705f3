/*
 * Reads the app id from the manifest through MetaDataReader, using the context that
 * AppContextHolder holds at call time.
 */
package novel.sdk.core.common.info;

import com.zj.zjsdk.sdk.b.MetaDataReader;

import app.novel.sdk.common.image.loader.context.AppContextHolder;

public class AppInfo {
    /**
     * The app's id, as the manifest's meta-data ZJ_SDK_APP_ID gives it; empty when it has none.
     */
    public static String getAppId() {
        return MetaDataReader.getAppId(AppContextHolder.getInstance().context);
    }
}
