/*
 * Drives continuous scrolling of the page list through a shared instance and static run flags.
 * start, pause, resume and stop set those flags and reset the frame clock, then invalidate the
 * weakly held target so it redraws. Each drawFrame call advances the offset from elapsed uptime
 * and, while running and not paused, asks for the next frame, so drawing keeps the loop alive.
 */
package app.reader.autoscroll;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

import app.novel.book.model.event.ReaderEventCenter;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;

/**
 * Auto-scroll of the vertical page list. While it runs, the list draws the first visible page and
 * the one after it through drawFrame, moved up by an offset that grows with the time passed; once
 * a whole page has gone by, the list is moved on by one page and the offset starts again.
 */
public class AutoScrollController {

    /**
     * Created lazily by getInstance, with no locking.
     */
    public static AutoScrollController instance;
    /**
     * True while auto-scroll is switched on (it may be paused).
     */
    public static volatile boolean running;
    /**
     * Stops the offset from advancing and stops drawFrame from asking for more frames; start and
     * resume clear it.
     */
    public static volatile boolean paused;
    /**
     * Set while the reader is away; drawFrame then keeps the offset where it is.
     */
    public static volatile boolean suspended;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Posted to the list each time a whole page has scrolled by.
     */
    public static Runnable callback;

    /**
     * The view that draws the frames (the page list); it is invalidated for the next frame.
     */
    public WeakReference<View> target;
    /**
     * Scroll speed in pixels per second.
     */
    public int speed = 100;
    /**
     * Pixels the current page has moved up; drawFrame takes one page height off each time the
     * offset reaches that height.
     */
    public float offset;
    /**
     * Uptime of the last drawn frame, or -1 when the next frame must not advance, which avoids a
     * jump after start, pause or resume.
     */
    public long lastFrameTime = -1L;

    public static AutoScrollController getInstance() {
        if (instance == null) {
            instance = new AutoScrollController();
        }
        return instance;
    }

    public void setTarget(View view) {
        // Held weakly, so the controller does not keep the list alive; once the view is collected,
        // invalidations simply stop.
        target = view != null ? new WeakReference<>(view) : null;
    }

    /**
     * Starts scrolling at the given speed (pixels per second) from the top of the current page.
     */
    public void start(int pixelsPerSecond) {
        // A zero or negative speed keeps the previous speed.
        if (pixelsPerSecond > 0) {
            speed = pixelsPerSecond;
        }
        offset = 0;
        lastFrameTime = -1L;
        running = true;
        paused = false;
        suspended = false;
        invalidateTarget();
    }

    public void pause() {
        paused = true;
        lastFrameTime = -1L;
    }

    public void resume() {
        paused = false;
        lastFrameTime = -1L;
        invalidateTarget();
    }

    /**
     * Draws the two pages at the current offset and moves the offset on by the time passed since
     * the last frame. When the first page has gone by completely, callback moves the list on.
     */
    public void drawFrame(Bitmap currentPage, Bitmap nextPage, Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (running && !paused && !suspended && lastFrameTime >= 0) {
            // Example: speed 100 and 16 ms since the last frame add 1.6 px. While suspended the
            // clock still moves on, so ending the suspension adds no jump.
            offset += speed * (now - lastFrameTime) / 1000f;
        }
        lastFrameTime = now;
        int pageHeight = currentPage.getHeight();
        boolean pagePassed = offset >= pageHeight;
        if (pagePassed) {
            offset -= pageHeight;
        }
        // On the crossing frame the pages are drawn at the old position: with page height 1000 and
        // offset 1003.2, offset becomes 3.2 but top is -1003. The next page then sits at -3 until
        // callback shifts the list and that page becomes current.
        int top = -Math.round(pagePassed ? offset + pageHeight : offset);
        canvas.drawBitmap(currentPage, 0, top, null);
        canvas.drawBitmap(nextPage, 0, top + pageHeight, null);
        if (pagePassed && callback != null) {
            // The list is moved on after this frame, not while it draws.
            View view = target != null ? target.get() : null;
            if (view != null) {
                view.post(callback);
            } else {
                callback.run();
            }
        }
        if (running && !paused) {
            invalidateTarget();
        }
    }

    /**
     * Ends auto-scroll for a business reason (a page that is not plain text came into view).
     */
    public static void businessStopScroll() {
        // Without an instance, only the running flag is cleared.
        if (instance != null) {
            instance.stop();
        } else {
            running = false;
        }
    }

    public void stop() {
        running = false;
        paused = false;
        offset = 0;
        lastFrameTime = -1L;
        invalidateTarget();
    }

    public void invalidateTarget() {
        View view = target != null ? target.get() : null;
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Hands an auto-scroll event to the host's reader event listener.
     */
    public static void log(ReaderEventType type, String value, String detail) {
        ReaderEventListener listener = ReaderEventCenter.sInstance.eventListener;
        if (listener != null) {
            listener.onEvent(type, value, detail);
        }
    }
}
