/*
 * Static, mutable name that other code can read or replace at run time.
 */
package sdk.novel.reader.api.facade;

/**
 * The reader module's name, as its error reports name it.
 */
public final class ModuleInfo {

    public static String moduleName = "reader";

    private ModuleInfo() {
    }
}
