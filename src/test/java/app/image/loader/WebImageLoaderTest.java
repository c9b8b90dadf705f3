/*
 * Serves a PNG from a local FileServer and checks that SmartImageView loads it through
 * WebImageLoader. A good URL must end with a BitmapDrawable and the same bytes in the cache file
 * for that URL. A missing file must end with a GradientDrawable and leave no cache file. The load
 * does not finish on the calling thread, so each test polls until the view has a drawable.
 */
package app.image.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import com.baidu.searchbox.novel.base.image.SmartImageView;
import com.example.novelaarmerge.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import app.novel.sdk.common.image.loader.context.AppContextHolder;
import app.novel.sdk.server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class WebImageLoaderTest {
    /**
     * A small fixed PNG, written to the served folder and then compared byte for byte with the
     * cached file.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==");

    private final Context context = RuntimeEnvironment.getApplication();
    private FileServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Each test has a new application: drop what the last one left in the static holders.
        AppContextHolder.getInstance().context = context;
        WebImageLoader.cache = null;
        File root = new File(context.getFilesDir(), "served");
        root.mkdirs();
        Files.write(new File(root, "cover.png").toPath(), PNG);
        server = new FileServer(root);
        // start returns the base URL that each image path is appended to.
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitForImage(SmartImageView view) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all, idling the main looper each
        // time so that results posted there are applied; on timeout it returns quietly and the
        // asserts fail instead.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void smartImageViewShowsTheDownloadedImageAndKeepsItsFileInTheCache() throws Exception {
        SmartImageView view = new SmartImageView(context);
        view.setImageUrl(base + "/cover.png", R.drawable.novel_dialog_close);
        waitForImage(view);

        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        String cached = WebImageLoader.cache.getFilePath(base + "/cover.png");
        assertArrayEquals(PNG, Files.readAllBytes(new File(cached).toPath()));
    }

    @Test
    public void aFailedDownloadShowsTheFallbackAndLeavesNoFile() throws Exception {
        SmartImageView view = new SmartImageView(context);
        view.setImageUrl(base + "/missing.png", R.drawable.novel_dialog_close);
        waitForImage(view);

        // The fallback must be a GradientDrawable, not a bitmap, which tells it apart from a
        // downloaded image.
        assertTrue(view.getDrawable() instanceof GradientDrawable);
        assertFalse(new File(WebImageLoader.cache.getFilePath(base + "/missing.png")).exists());
    }
}
