/*
 * Checks TypefaceCache.loadTypeface against the app assets. A font that exists is loaded once, and
 * the same Typeface instance comes back on the next call with that path. A missing path returns
 * null and leaves no entry in the static cache, so a later call tries the assets again.
 */
package app.typeface;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCacheTest {

    @Test
    public void fontsComeFromTheAssetsOnceAndMissingOnesAreNotCached() {
        Context context = RuntimeEnvironment.getApplication();

        Typeface typeface = TypefaceCache.loadTypeface(context, "fonts/DejaVuSansMono.ttf");
        assertNotNull(typeface);
        assertSame(typeface, TypefaceCache.loadTypeface(context, "fonts/DejaVuSansMono.ttf"));

        assertNull(TypefaceCache.loadTypeface(context, "fonts/missing.ttf"));
        assertNull(TypefaceCache.cache.get("fonts/missing.ttf"));
    }
}
