/*
 * Runs HttpRequest against a local FileServer with two handlers. FilterTextResponseHandler must
 * return the served filter text trimmed, and must store it with a last-modified value in the
 * NOVEL_SP_READER preferences; when the file is missing it must store nothing.
 * JsonToStringConverter must return the served JSON without its whitespace.
 */
package app.net.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.novel.sdk.common.image.loader.context.AppContextHolder;
import app.novel.sdk.net.http.HttpRequest;
import app.novel.sdk.server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class FilterTextResponseHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FileServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().context = context;
        File root = new File(context.getFilesDir(), "served");
        root.mkdirs();
        // Blanks and a newline surround the pattern, so the checks prove that both the returned
        // value and the stored value are trimmed.
        Files.write(new File(root, "filter.txt").toPath(), "  (bad|worse)word \n".getBytes(StandardCharsets.UTF_8));
        // The spaces around the braces and the colon must be gone from the converted text.
        Files.write(new File(root, "info.json").toPath(), "{ \"count\" : 2 }".getBytes(StandardCharsets.UTF_8));
        server = new FileServer(root);
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadedFilterWordsAreTrimmedAndStoredWithTheirLastModified() {
        Object regex = new HttpRequest(context, base + "/filter.txt").execute(new FilterTextResponseHandler());

        assertEquals("(bad|worse)word", regex);
        SharedPreferences prefs = context.getSharedPreferences("NOVEL_SP_READER", Context.MODE_PRIVATE);
        assertEquals("(bad|worse)word", prefs.getString("key_huangfan_filter_text", null));
        // Only that a non-empty last-modified value is present is checked, not its content.
        assertFalse(prefs.getString("key_huangfan_fiter_last_modified", "").isEmpty());
    }

    @Test
    public void aFailedDownloadStoresNothing() {
        // gone.txt is not served, so execute must return null and both keys must stay absent.
        assertNull(new HttpRequest(context, base + "/gone.txt").execute(new FilterTextResponseHandler()));

        SharedPreferences prefs = context.getSharedPreferences("NOVEL_SP_READER", Context.MODE_PRIVATE);
        assertNull(prefs.getString("key_huangfan_filter_text", null));
        assertNull(prefs.getString("key_huangfan_fiter_last_modified", null));
    }

    @Test
    public void jsonAnswersComeBackAsCompactText() throws Exception {
        assertEquals("{\"count\":2}", new HttpRequest(context, base + "/info.json").execute(new JsonToStringConverter()));
    }
}
