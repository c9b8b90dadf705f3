package com.zj.zjsdk.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ZjFileProviderTest {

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
