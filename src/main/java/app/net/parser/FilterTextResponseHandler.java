/*
 * Turns a successful HTTP response into filter text. It saves the Last-Modified header and the
 * trimmed body into the NOVEL_SP_READER preferences, then returns the trimmed body. It returns
 * null when the response is null or unsuccessful, or when the body is empty or can't be read.
 */
package app.net.parser;

import android.text.TextUtils;

import com.baidu.searchbox.novel.okhttp3.Headers;

import app.novel.sdk.common.reader.storage.prefs.sp.holder.SpHolder;
import app.novel.sdk.net.http.HttpResponse;
import app.novel.sdk.net.http.ResponseCallback;

/**
 * 过滤用词的返回处理
 */
public class FilterTextResponseHandler implements ResponseCallback {

    @Override
    public Object parseResponse(HttpResponse httpResponse) {
        String regex = null;
        if (httpResponse != null && httpResponse.response.isSuccessful()) {
            Headers headers = httpResponse.getResponseInfo().headers;
            // Missing headers give an empty string, which the next check skips, so the stored
            // value is overwritten only by a real header.
            String lastModify = headers != null ? headers.get("Last-Modified"):"";
            if (!TextUtils.isEmpty(lastModify)) {
                SpHolder.getInstance("NOVEL_SP_READER").putString("key_huangfan_fiter_last_modified", lastModify);
            }

            String data = null;
            try {
                data = httpResponse.getBodyString();
            } catch (Exception e){
                e.printStackTrace(); 
            }

            // A body that failed to read stays null and is skipped here, so the previously stored
            // filter text is kept.
            if (!TextUtils.isEmpty(data)) {
                regex = data.trim();
                SpHolder.getInstance("NOVEL_SP_READER").putString("key_huangfan_filter_text", regex);
            }
        }
        return regex;
    }

    /**
     * Progress and error callbacks are ignored.
     */
    @Override
    public void onProgress(String sessionId, int percent) {

    }

    @Override
    public void onError(Exception e) {

    }
}
