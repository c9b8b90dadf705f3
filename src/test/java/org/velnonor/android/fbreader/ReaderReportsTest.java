/*
 * Opens the reader with an action intent that carries a ReadingRecord for book "7" as its
 * book_info extra. It runs the activity through its whole life cycle, then checks the example
 * host's event list for the start notice, enterReader and quitReader with that id, and the destroy
 * call.
 */
package org.velnonor.android.fbreader;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.novel.book.model.ReadingRecord;
import com.example.novelaarmerge.host.ExampleReaderHost;

/**
 * The host hears the reader's start, its enter and quit reports and its life cycle.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderReportsTest {

    @Test
    public void enterQuitAndLifeCycleReachTheHost() throws Exception {
        ReadingRecord record = new ReadingRecord("7", "Seven", 1, 0, null, 0f, null, null);
        Intent intent = ReaderTestSupport.viewIntent(ReaderTestSupport.writeBook("reports.txt"));
        // With this action and the book_info extra, the reports carry the record's id "7" rather
        // than anything taken from the file.
        intent.setAction("com.baidu.searchbox.reader.action.VIEW");
        intent.putExtra("book_info", record);
        ActivityController<FBReader> activity = ReaderTestSupport.open(intent);
        activity.pause().stop().destroy();

        ExampleReaderHost host = ReaderTestSupport.host();
        assertTrue(host.events.contains("NOTIFY_READER_ON_START"));
        assertTrue(host.events.contains("enterReader:7"));
        assertTrue(host.events.contains("quitReader:7"));
        assertTrue(host.events.contains("onReaderDestroy"));
    }
}
