/*
 * Starts a fresh ReadingTimer in the holder's timer field. The constructor's delay is multiplied
 * by 1000 first, so 30 becomes 30000. The holder's listener is attached before start, and stopped
 * is cleared after it.
 */
package app.reader.control;

import app.novel.support.ReadingTimer;

public class TimerStarter implements Runnable {

    public final long delayMillis;
    public final int mode;
    public final TtsEngineHolder owner;

    @Override // java.lang.Runnable
    public void run() {
        this.owner.timer = new ReadingTimer(this.delayMillis * 1000, this.mode);
        this.owner.timer.listener = this.owner.listener;
        this.owner.timer.start();
        this.owner.stopped = false;
    }

    public TimerStarter(TtsEngineHolder ttsEngineHolder, long delay, int mode) {
        this.owner = ttsEngineHolder;
        this.delayMillis = delay;
        this.mode = mode;
    }
}
