/*
 * Abstract base of the platform library; subclasses supply the screen size, DPI and resources. The
 * constructor publishes the new object into three static slots, so the newest instance always
 * wins. Instance() returns null until an instance is created.
 */
package org.velnonor.zlibrary.core.library;

import app.novel.book.model.core.ReaderSettings;
import reader.core.engine.base.options.StringOption;
import sdk.novel.reader.api.instance.LibraryHolder;

/**
 * The reader library: the one object that knows the screen and the resources. Creating it makes
 * it the instance that Instance(), LibraryHolder and ReaderSettings hand out.
 */
public abstract class ZLibrary {

    private static volatile ZLibrary ourImplementation;

    public static ZLibrary Instance() {
        return ourImplementation;
    }

    /**
     * "portrait" or "landscape" (or "system"); the orientation the reader asks for.
     */
    private final StringOption orientationOption = new StringOption("LookNFeel", "Orientation", "portrait");

    /**
     * Publishes this object before the subclass constructor has run, so anything reading these
     * slots during construction sees a partly built object.
     */
    protected ZLibrary() {
        ourImplementation = this;
        LibraryHolder.mInstance = this;
        ReaderSettings.mInstance = this;
    }

    public StringOption getOrientationOption() {
        return orientationOption;
    }

    public abstract int getDisplayDPI();

    public abstract int getPixelWidth();

    public abstract int getPixelHeight();

    public abstract int getDimensionPixelSize(int resourceId);

    public abstract String getResourceString(int resourceId);
}
