package app.reader.control;

/**
 * An empty interface that declares no methods or constants.
 */
public interface ReaderCallback {


}
