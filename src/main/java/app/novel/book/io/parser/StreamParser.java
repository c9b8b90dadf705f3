/*
 * Reads a single message from the stream, or throws an IOException.
 */
package app.novel.book.io.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one message from a stream.
 */
public interface StreamParser {

    Object parse(InputStream stream) throws IOException;
}
