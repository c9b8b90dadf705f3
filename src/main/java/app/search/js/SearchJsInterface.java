/*
 * Bridge for the search page. It gives the page the pending keyword, fetches keywords while saving
 * the setting, and opens SearchWebViewActivity for a chosen result.
 */
package app.search.js;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import util.Logger;

import com.aggregate.searchlibrary.search.SearchWebViewActivity;

import app.search.stats.ParamsHolder;

public class SearchJsInterface extends BaseJsInterface {

    public SearchJsInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public String getKeyword() {
        return ParamsHolder.getKeyword();
    }

    @JavascriptInterface
    public void getKeywords(String jsMethod) {
        fetchKeywords(jsMethod, true);
    }

    @JavascriptInterface
    public void startSearchResultActivity(String url, String keyword) {
        try {
            Intent intent = new Intent(context, SearchWebViewActivity.class);
            // The context need not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("keyword", keyword);
            if (context != null) {
                context.startActivity(intent);
            }
            // Clears the pending keyword so later getKeyword calls return an empty string. If the
            // launch throws, the catch skips this line and the keyword stays.
            ParamsHolder.setKeyword("");
        } catch (RuntimeException e) {
            Logger.e("AGS.SearchApi", "startSearchResultActivity: " + e.toString());
        }
    }
}
