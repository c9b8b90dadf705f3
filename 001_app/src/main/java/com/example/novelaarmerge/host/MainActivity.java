package com.example.novelaarmerge.host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.novel.book.model.ReaderManager;

/**
 * The launcher: opens the book file given in its intent's data (a file URL) in the reader, then
 * closes.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri book = getIntent() != null ? getIntent().getData() : null;
        if (book != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, book);
            ReaderManager.getInstance(this).openFBReader(this, intent, false);
        }
        finish();
    }
}
