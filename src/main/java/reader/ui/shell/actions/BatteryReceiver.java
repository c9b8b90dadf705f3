/*
 * Receives battery broadcasts and passes the level to the reader's library object.
 */
package reader.ui.shell.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velnonor.android.fbreader.FBReader;

import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * Hands the battery level to the reader, whose page footer shows it.
 */
public class BatteryReceiver extends BroadcastReceiver {

    public final FBReader reader;

    public BatteryReceiver(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the standard "level" extra, or 100 when it is absent, and passes it on as read,
        // without dividing by the intent's scale.
        int level = intent.getIntExtra("level", 100);
        ReaderConfigManager readerApp = reader.getReaderApp();
        // With no reader library object, the level is dropped.
        if (readerApp != null) {
            readerApp.setBatteryLevel(level);
        }
    }
}
