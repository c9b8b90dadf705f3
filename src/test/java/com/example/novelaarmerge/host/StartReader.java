/*
 * Runs the whole program start by hand, outside the suite. startZjServer loads the JSON config
 * into a ZjServer under APP_ID and publishes the server's address through DomainSwitcher.PROPERTY
 * before the application starts. start then launches MainActivity with the book, builds the
 * FBReader activity it starts, and steps the main looper until the book opens and the SDK is
 * ready, and optionally until the scroll-mode banner renders. It prints the application's log
 * lines, the page text and every visible text view, then lays out and draws the decor view into a
 * PNG. pageText and printTexts only read views and state and change nothing. ReaderStartTest
 * shares the static server through the two class-level methods.
 */
package com.example.novelaarmerge.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.example.novelaarmerge.NovelApplication;
import com.zj.server.ZjServer;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.domain.DomainSwitcher;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.velnonor.android.fbreader.FBReader;

import app.novel.book.model.ReaderManager;
import reader.ui.control.ReadRecord;
import reader.ui.control.ReaderController;

/**
 * The start command (not part of the test suite): starts the ZJ config server stand-in with the
 * config of -Dzjconfig (default: zj-config.json beside this file), then runs the program's start
 * under Robolectric with the book file named by -Dbook, through the launcher to FBReader (in scroll
 * mode with -Dscroll=true), prints the SDK's init result and the texts on the screen and writes the
 * screen to a PNG (-Dpng, default target/reader-screen.png).
 *
 * mvn -q test -Dtest=StartReader -Dbook=/path/book.txt [-Dscroll=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartReader {
    /** The manifest's ZJ_SDK_APP_ID. */
    static final String APP_ID = "zj_novel_app";
    /**
     * A path relative to the working directory, so the default is found only when run from the
     * project root.
     */
    static final String CONFIG = "src/test/java/com/example/novelaarmerge/host/zj-config.json";

    /**
     * Static, because the class-level start and stop methods need it and ReaderStartTest calls
     * them as well.
     */
    private static ZjServer server;

    /**
     * Runs before the application starts, so that the SDK's init at start-up finds its server.
     */
    @BeforeClass
    public static void startZjServer() throws Exception {
        server = new ZjServer();
        // The -Dzjconfig property overrides the default file; the contents must be a JSON object,
        // or the JSONObject below throws.
        String config = new String(Files.readAllBytes(Paths.get(System.getProperty("zjconfig", CONFIG))),
                StandardCharsets.UTF_8);
        server.putConfig(APP_ID, new JSONObject(config));
        // start returns the server's address. Putting it in DomainSwitcher.PROPERTY is what lets
        // the SDK reach this server instead of its usual domains.
        System.setProperty(DomainSwitcher.PROPERTY, server.start());
    }

    @AfterClass
    public static void stopZjServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        String book = System.getProperty("book");
        if (book == null) {
            throw new IllegalArgumentException("Name the book file: -Dbook=/path/book.txt");
        }
        // Made absolute so that a relative -Dbook still gives a full file URI.
        Intent launch = new Intent(Intent.ACTION_MAIN, Uri.fromFile(new File(book).getAbsoluteFile()));
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        FBReader reader = Robolectric.buildActivity(FBReader.class, open).setup().get();
        ReaderController controller = FBReader.getReaderController(reader);
        // One 20 s budget covers both waits below, so a slow book open leaves less time for the
        // SDK.
        long end = System.currentTimeMillis() + 20000L;
        while (System.currentTimeMillis() < end && (controller == null || !controller.isBookOpened())) {
            // idleFor moves the main looper's clock forward by 100 ms, while the real sleep gives
            // background threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50L);
        }
        while (System.currentTimeMillis() < end && !ZjSdk.isReady()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50L);
        }
        // Boolean.getBoolean is true only when the property "scroll" equals "true", ignoring case.
        if (Boolean.getBoolean("scroll")) {
            // The menu's page/scroll switch; the bottom banner shows under the page in sight.
            reader.menuController.switchReadMode();
            ZjReaderAdDelegate ads = ((ExampleReaderHost) ReaderManager.sInstance.launcher).adDelegate;
            // The banner wait gets a fresh 10 s budget of its own.
            end = System.currentTimeMillis() + 10000L;
            while (System.currentTimeMillis() < end && !ads.events.contains("banner:rendered")) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50L);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Prints the lines the application logged under its tag, among them the SDK's init result.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NovelApplication.TAG)) {
            System.out.println("== " + item.msg);
        }

        View screen = reader.getWindow().getDecorView();
        // At w360dp-h640dp and xxhdpi (3x), the screen is 360 × 3 = 1080 by 640 × 3 = 1920 pixels,
        // so the decor view is measured and laid out exactly at the screen size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        System.out.println("== Page: " + (controller != null ? controller.getCurrentPageText() : ""));
        System.out.println(pageText(controller));
        printTexts(screen);
        // The bitmap matches the laid-out size, so the whole screen fits into it.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/reader-screen.png"));
        // getParentFile is null for a bare file name, in which case there is no directory to
        // create.
        if (png.getParentFile() != null) {
            png.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen written to " + png.getAbsolutePath());
    }

    /**
     * The text of the page on screen, gathered as the controller gathers it for a bookmark.
     */
    private static String pageText(ReaderController controller) {
        // Appends, in order, the part of each read record's content that its range covers. Any
        // missing controller or reader view gives an empty string.
        StringBuilder text = new StringBuilder();
        if (controller != null && controller.readerView != null) {
            for (ReadRecord record : controller.readerView.readState.records) {
                text.append(record.content.extract(record.range));
            }
        }
        return text.toString();
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing below it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Walks depth first in child order and prints every visible TextView whose text is not
        // empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
