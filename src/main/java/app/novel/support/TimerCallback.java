/*
 * Each call receives the timer's type, and ticks also carry the whole seconds left.
 */
package app.novel.support;

/**
 * Hears a ReadingTimer: each second's tick with the seconds left, and the end.
 */
public interface TimerCallback {

    void onTick(int type, int value);

    void onFinish(int type);
}
