package com.zj.zjsdk.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZjFileProviderTest {

    /** FileProvider keeps each authority's roots in a static cache, made under an earlier test's data folder. */
    @Before
    public void forgetRootsOfEarlierTests() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void getFileUriServesAFileOfTheAppThroughTheDeclaredProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "update.apk");
        apk.createNewFile();

        Uri uri = ZjFileProvider.getFileUri(context, apk);

        assertEquals("content", uri.getScheme());
        assertEquals(context.getPackageName() + ".ZjFileProvider", uri.getAuthority());
        assertEquals("/zj_cache/update.apk", uri.getPath());
    }
}
