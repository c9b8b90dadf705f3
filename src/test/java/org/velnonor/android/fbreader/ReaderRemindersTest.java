/*
 * Opens a book from a plain view intent and sends the reader's handler message 1 straight away,
 * then checks that the rest reminder layout is visible. It then checks the first-run hint layout
 * and its preference flag.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;
import android.view.View;

import com.example.novelaarmerge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rest reminder shows when its timer fires, and the first-run hint shows once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRemindersTest {

    @Test
    public void restReminderAndFirstRunHint() throws Exception {
        FBReader reader = ReaderTestSupport.open(ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("remind.txt"))).get();

        reader.handler.sendEmptyMessage(1);
        // The message is handled only once the main looper is idled, so this must come before the
        // visibility check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rest_remind_layout).getVisibility());

        assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_hot_area_user_edu_framelayout).getVisibility());
        // getBoolean falls back to true, so false here means the reader wrote the flag during this
        // open.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(reader).getBoolean("key_reader_user_edu", true));
    }
}
