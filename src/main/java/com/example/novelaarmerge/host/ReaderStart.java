/*
 * Runs the reader's setup once, when the application starts. It makes sure a reader library
 * instance exists and hands the application to the context holders. It sets the path provider and
 * the books folder, then creates one ExampleReaderHost. That host becomes both the reader
 * manager's launcher and the event bus's API delegate, and every reader event is recorded by name
 * in the host's events list.
 */
package com.example.novelaarmerge.host;

import android.app.Application;

import org.velnonor.fbreader.Paths;
import org.velnonor.zlibrary.core.library.ZLibrary;

import app.novel.ad.image.NovelPathProvider;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.event.ReaderEventCenter;
import app.novel.book.model.event.ReaderEventListener;
import app.novel.book.model.event.ReaderEventType;
import app.novel.sdk.common.image.loader.context.AppContextHolder;
import novel.base.book.api.delegate.EventBus;
import novel.base.book.util.android.activity.AppUtils;
import platform.compat.PlatformUtils;
import reader.core.engine.android.ui.library.ReaderConfigManager;

/**
 * The reader's part of the application start: the reader library, its files' folder, and the
 * example host as the reader's host, its enter/quit delegate and its event listener.
 */
public final class ReaderStart {

    private ReaderStart() {
    }

    public static ExampleReaderHost init(Application application) {
        // The config manager is built only when no library instance exists yet, so a repeated init
        // does not build a second one.
        if (ZLibrary.Instance() == null) {
            new ReaderConfigManager(application);
        }
        PlatformUtils.appContext = application;
        // The reader's files (bookmarks, chapter caches) go under the app's external files folder.
        AppContextHolder.init(application);
        Paths.setPathCallBack(new NovelPathProvider(null, null));
        Paths.setBooksDirectory("/Books");
        AppUtils.register(application);
        // One host object fills all three roles, so the launcher, the API delegate and the event
        // listener share its state.
        final ExampleReaderHost host = new ExampleReaderHost(application);
        ReaderManager.getInstance(application).launcher = host;
        EventBus.novelApiDelegate = host;
        ReaderEventCenter.sInstance.eventListener = new ReaderEventListener() {
            @Override
            public void onEvent(ReaderEventType type, String... params) {
                // Only the event type's name is kept; the params are dropped.
                host.events.add(type.name());
            }
        };
        return host;
    }
}
