package reader.ui.control;

/**
 * What the reader reports back to the caller that opened it; the controller keeps the last one.
 */
public class ReaderCallbackInfo {
}
