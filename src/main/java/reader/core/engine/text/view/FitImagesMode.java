/*
 * Three plain constants, declared in the order disable, covers, all, with no data or logic of
 * their own.
 */
package reader.core.engine.text.view;

public enum FitImagesMode {
    disable,
    covers,
    all
}
