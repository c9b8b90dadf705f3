/*
 * Relays a reading timer's events to TtsEngineHolder and its listeners. Ticks are ignored once the
 * holder is stopped; otherwise the value is stored as progress, shown with a flag that is true for
 * type 102, and passed on. Finish resets the display to 0 even when stopped.
 */
package app.reader.control;

import app.novel.support.TimerCallback;

public class TimerListener implements TimerCallback {

    public final TtsEngineHolder owner;

    @Override
    public void onTick(int type, int value) {
        if (!this.owner.stopped) {
            this.owner.progress = value;
            this.owner.updateProgress(102 == type, this.owner.progress);
            for (TimerCallback listener : this.owner.listeners) {
                listener.onTick(type, value);
            }
        }
    }

    @Override
    public void onFinish(int type) {
        if (102 == type) {
            this.owner.updateProgress(true, 0);
        } else {
            this.owner.updateProgress(false, 0);
        }
        for (TimerCallback listener : this.owner.listeners) {
            listener.onFinish(type);
        }
    }

    public TimerListener(TtsEngineHolder ttsEngineHolder) {
        this.owner = ttsEngineHolder;
    }
}
