/*
 * Bridge for the feedback page. cancel closes the screen through the inherited finishActivity
 * path. finishFeedback reports completion only to a callback that is a
 * SearchFeedbackActivity.FeedbackJsCallback.
 */
package app.search.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import util.Logger;

import com.aggregate.searchlibrary.search.SearchFeedbackActivity;

public class FeedbackJsInterface extends BaseJsInterface {

    public FeedbackJsInterface(Context context) {
        super(context);
    }

    @JavascriptInterface
    public void cancel() {
        if (Logger.isLoggable()) {
            Logger.i("AGS.FeedbackInterfaceImpl", "cancel");
        }
        finishActivity();
    }

    @JavascriptInterface
    public void finishFeedback() {
        if (Logger.isLoggable()) {
            Logger.i("AGS.FeedbackInterfaceImpl", "finishFeedback");
        }

        // With any other callback type, or no callback, this call does nothing.
        if (jsCallback instanceof SearchFeedbackActivity.FeedbackJsCallback) {
            ((SearchFeedbackActivity.FeedbackJsCallback)jsCallback).onFeedbackFinished();
        }
    }
}
