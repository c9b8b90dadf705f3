/*
 * Checks LibraryHolder once in onCreate, before Activity.onCreate runs, and keeps the answer.
 * isInitialized returns false until then and does not change if the library is set afterwards.
 */
package sdk.novel.reader.api;

import android.app.Activity;
import android.os.Bundle;

import sdk.novel.reader.api.instance.LibraryHolder;

/**
 * The base of the reader's activities. The reader can run only once its library has been set up
 * (by the application); isInitialized() tells subclasses whether it was.
 */
public class ReaderBaseActivity extends Activity {

    private boolean initialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initialized = LibraryHolder.mInstance != null;
        super.onCreate(savedInstanceState);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
