/*
 * Plain bridge that exposes only the methods inherited from BaseJsInterface.
 */
package app.search.js;

import android.content.Context;

public class PageJsInterface extends BaseJsInterface {

    public PageJsInterface(Context context) {
        super(context);
    }
}
