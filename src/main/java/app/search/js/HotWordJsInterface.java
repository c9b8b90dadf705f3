/*
 * Bridge for the keyword dialog page. It closes the dialog through KeywordsDialogManager, either
 * plainly or with the clicked keyword's url as the result. It fetches keywords without saving the
 * setting to SettingStore.
 */
package app.search.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import util.Logger;

import app.keywords.KeywordsDialogManager;

public class HotWordJsInterface extends BaseJsInterface {

    public HotWordJsInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void continueReading() {
        if (Logger.isLoggable()) {
            Logger.i("AGS.HotWordDialogInterfaceImpl", "continueReading()");
        }
        KeywordsDialogManager.getInstance().cancelDialog();
    }

    @JavascriptInterface
    public void getKeywords(String jsMethod) {
        // false leaves SettingStore untouched; only the search page stores fetched settings.
        fetchKeywords(jsMethod, false);
    }

    @JavascriptInterface
    public void onClickKeyword(String url) {
        if (Logger.isLoggable()) {
            Logger.i("AGS.HotWordDialogInterfaceImpl", "OnClickKeyword, url=" + url);
        }
        KeywordsDialogManager.getInstance().dismissWithResult(url);
    }
}
