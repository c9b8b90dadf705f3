/*
 * Holds shared helpers for the reader tests. writeBook puts a plain-text book in the app's files
 * directory. viewIntent or launch builds the intent that opens it, and open builds FBReader for
 * that intent and pumps the main looper until the controller reports the book open. host reaches
 * the example host through ReaderManager's singleton. press and drawFrames feed key presses and
 * page-turn frames to a running reader.
 */
package org.velnonor.android.fbreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.velnonor.zlibrary.ui.android.view.ZLAndroidWidget;

import app.novel.book.model.ReaderManager;
import com.example.novelaarmerge.host.ExampleReaderHost;
import reader.ui.control.ReaderController;

/**
 * Opens a small book in FBReader for the reader's tests: three chapters, enough text for several
 * pages each.
 */
final class ReaderTestSupport {

    /**
     * The class has no instances; it holds only static helpers.
     */
    private ReaderTestSupport() {
    }

    static File writeBook(String name) throws Exception {
        // The default is 120 lines per chapter, which the scroll and position tests need to get
        // several pages in every chapter.
        return writeBook(name, 120);
    }

    static File writeBook(String name, int linesPerChapter) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder text = new StringBuilder();
        for (int chapter = 1; chapter <= 3; chapter++) {
            text.append("Chapter ").append(chapter).append('\n');
            for (int line = 0; line < linesPerChapter; line++) {
                text.append("Line ").append(line).append(" of chapter ").append(chapter)
                        .append(" goes on and on so that the page fills up.\n");
            }
        }
        // The file name is used as given, so two tests using the same name write over the same
        // book.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static Intent viewIntent(File book) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book));
        intent.setClass(context, FBReader.class);
        return intent;
    }

    /**
     * The program's start: the launcher is given the book file and hands the reader its intent.
     */
    static Intent launch(File book) {
        android.app.Activity launcher = Robolectric.buildActivity(
                com.example.novelaarmerge.host.MainActivity.class,
                new Intent(Intent.ACTION_MAIN, Uri.fromFile(book))).setup().get();
        // Running the launcher's setup is what starts FBReader. The intent it started is returned,
        // or null if it started nothing.
        return shadowOf(launcher).getNextStartedActivity();
    }

    static ExampleReaderHost host() {
        // The cast fails if the launcher held by ReaderManager is not an ExampleReaderHost.
        return (ExampleReaderHost) ReaderManager.sInstance.launcher;
    }

    /**
     * Builds FBReader for the intent and waits (up to 20 s) until its book is open.
     */
    static ActivityController<FBReader> open(Intent intent) throws Exception {
        ActivityController<FBReader> controller = Robolectric.buildActivity(FBReader.class, intent).setup();
        ReaderController reader = FBReader.getReaderController(controller.get());
        // Each round moves the main looper's clock 100 ms and sleeps 20 ms of real time so work on
        // other threads can go on. After 20 s the loop gives up and returns whether the book
        // opened or not.
        long end = System.currentTimeMillis() + 20000L;
        while (System.currentTimeMillis() < end && !reader.isBookOpened()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20L);
        }
        // A final idle runs whatever the open posted last.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void press(FBReader reader, int keyCode) {
        reader.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        reader.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Draws the widget as the screen would, over and after a page turn's animation time.
     */
    static void drawFrames(ZLAndroidWidget widget) {
        Bitmap screen = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap only gives the canvas a size; its pixels are never read.
        widget.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        widget.draw(new Canvas(screen));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
