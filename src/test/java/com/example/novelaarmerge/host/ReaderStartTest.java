/*
 * Checks the program's real start path under Robolectric. It reuses StartReader's static server
 * methods, so the ZJ server holds the shared config before the application starts and initialises
 * the SDK. Once the SDK is ready, the reader's host must be ExampleReaderHost. MainActivity, given
 * a book file's URI, must start FBReader with a ReadingRecord named after the file.
 */
package com.example.novelaarmerge.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjTestAccess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;

/**
 * The application starts the ZJ SDK (against the config server stand-in of the start command,
 * with the config shipped beside it) in its own process and sets up the reader's host, and the
 * launcher hands its book file to FBReader through the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderStartTest {

    /**
     * Runs before the application object is created, so the SDK's init at start-up already finds
     * the server that StartReader sets up.
     */
    @BeforeClass
    public static void startZjServer() throws Exception {
        StartReader.startZjServer();
    }

    @AfterClass
    public static void stopZjServer() {
        // Stops the same static server that StartReader holds, since both classes share that
        // field.
        StartReader.stopZjServer();
    }

    @Test
    public void launcherOpensTheBookInFBReader() throws Exception {
        // The SDK initialises at application start in the background, so readiness is awaited
        // before the host is checked.
        ZjTestAccess.await(ZjSdk::isReady);
        assertTrue(ReaderManager.sInstance.launcher instanceof ExampleReaderHost);
        // The book is written into the application's files directory, so the launcher can open it
        // as a file URI.
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "start.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Chapter 1\nHello.\n".getBytes("UTF-8"));
        }
        Activity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN, Uri.fromFile(book))).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), started.getComponent().getClassName());
        // The display name "start" is the file name "start.txt" without its extension.
        assertEquals("start", ((ReadingRecord) started.getSerializableExtra("book_info")).displayName);
    }
}
