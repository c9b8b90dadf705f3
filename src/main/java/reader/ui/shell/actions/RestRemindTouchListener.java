/*
 * Touch listener that closes the reminder when the finger lifts.
 */
package reader.ui.shell.actions;

import android.view.MotionEvent;
import android.view.View;

import org.velnonor.android.fbreader.FBReader;

/**
 * A touch on the rest reminder closes it (message 2); the touch does not reach the page below.
 */
public class RestRemindTouchListener implements View.OnTouchListener {

    public final FBReader reader;

    public RestRemindTouchListener(FBReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the lift sends the message; down and move events send nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            FBReader.getMessageHandler(reader).sendEmptyMessage(2);
        }
        // Returns true for every event, so all of them are consumed.
        return true;
    }
}
