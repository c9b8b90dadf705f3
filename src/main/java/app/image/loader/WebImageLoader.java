/*
 * Loads a bitmap for one URL through a WebImageCache that all instances share, downloading into
 * the cache's file when no usable bitmap is cached. load first asks the cache. On a miss or a
 * recycled bitmap, it drops the entry, streams the URL's content into the file path the cache
 * gives for that URL, and then asks the cache again. cancel can be called while load runs: it
 * stops the copy after the current chunk and makes load delete the file instead of reading it
 * back.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.searchbox.novel.base.image.WebImageCache;

import app.novel.sdk.common.image.loader.context.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WebImageLoader implements BitmapLoader {

    public boolean cancelled = false;
    public String url;
    /**
     * Created from the application context on the first construction, then reused by every loader
     * and never replaced.
     */
    public static WebImageCache cache;

    public WebImageLoader(String url) {
        this.url = url;
        if (cache == null) {
            cache = new WebImageCache(AppContextHolder.getInstance().context);
        }
        cancelled = false;
    }

    /**
     * 先从缓存中读取图片，没有可用的图片时下载到本地缓存文件后再读取
     */
    @Override
    public Bitmap load(Context context) {
        Bitmap result = null;
        if (url != null) {
            result = cache.getBitmap(url);
            // A recycled bitmap can't be drawn, so it is handled like a miss, and its cache entry
            // is removed before downloading.
            if (result == null || result.isRecycled()) {
                cache.remove(url);
                String localFullPath = cache.getFilePath(url);
                String webUrl = url;
                try {
                    URL netImgUrl = new URL(webUrl);
                    URLConnection conn;

                    conn = netImgUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    // 创建byte类型的数组，1024个字节，表示缓冲区
                    byte[] buffer = new byte[1024];
                    // 表示读出来的数据长度
                    int len;
                    // 创建文件输出流对象用来向硬盘写数据
                    File fileP = new File(localFullPath);

                    InputStream inputStream = (InputStream) conn.getContent();
                    FileOutputStream fos = new FileOutputStream(fileP);
                    // cancelled is checked before each 1024-byte read, so a cancel mid-download
                    // stops after the chunk in progress. A read returning 0 or -1 also ends the
                    // copy.
                    while (!cancelled && (len = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    inputStream.close();
                    fos.close();
                    if (cancelled) {
                        // 调用方取消了这次请求，要把下好的图片删掉
                        if (fileP.exists()) {
                            fileP.delete();
                        }
                    } else {
                        // Reads back through the cache after writing to the path it supplied for
                        // this URL.
                        result = cache.getBitmap(url);
                    }
                } catch (Throwable e) {
                    // 所有异常都忽略掉
                }
            }
        }
        // After a failure or a cancel, this is still the first cache lookup, which may be null or
        // a recycled bitmap.
        return result;
    }

    @Override
    public void cancel(boolean b) {
        cancelled = true;
    }
}
