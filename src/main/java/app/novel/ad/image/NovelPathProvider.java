/*
 * Supplies the reader's storage root as the app's external files directory under a fixed
 * subdirectory name. The same value is returned and also passed to an optional PathListener.
 */
package app.novel.ad.image;

import java.io.File;

import org.velnonor.fbreader.Paths;

import app.novel.ad.base.context.AppContext;
import app.novel.ad.reader.path.PathListener;

/**
 * <p>Title: NovelPathProvider</p>
 * <p>Description: 默认的路径提供类</p>
 */
public class NovelPathProvider implements Paths.PathCallback {

    public final PathListener callback;

    /**
     * 构造函数
     * @param owner 路径持有者
     * @param callback 函数回调
     */
    public NovelPathProvider(NovelPathOwner owner, PathListener callback) {
        this.callback = callback;
    }

    @Override
    public String getPath() {
        String filesRootPath = "";
        try {
            File filesDir = AppContext.getInstance().getExternalFilesDir("com.baidu.searchbox.novel");
            // If any step here throws, for example getPath on a null directory, the path stays an
            // empty string. That empty string is both returned and sent to callback.
            filesRootPath = filesDir.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != callback){
            callback.onPathResolved(filesRootPath);
        }
        return filesRootPath;
    }
}
