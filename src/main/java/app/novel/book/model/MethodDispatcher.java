/*
 * Callers pick the call by its name and pass any arguments; the result is untyped.
 */
package app.novel.book.model;

/**
 * Runs a reader call given by its name.
 */
public interface MethodDispatcher {

    Object dispatchMethod(String method, Object... args);
}
