/*
 * Static volatile slot typed as Object, so every thread sees the latest controller but must cast
 * it.
 */
package app.novel.book.model.core;

/**
 * Holds the controller of the reader that runs now. The controller sets itself here when it is
 * built, so that tasks and views that get no reference to it can reach it.
 */
public final class ReaderContext {

    public static volatile Object currentController;

    private ReaderContext() {
    }
}
