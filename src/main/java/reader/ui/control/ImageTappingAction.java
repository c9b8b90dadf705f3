/*
 * The three choices for an image tap, from none to opening a viewer.
 */
package reader.ui.control;

/**
 * What a tap on an image does.
 */
public enum ImageTappingAction {
    doNothing,
    selectImage,
    openImageView
}
