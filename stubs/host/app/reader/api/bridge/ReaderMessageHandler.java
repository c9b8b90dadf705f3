// Stand-in for the host program's voice player interface through which the player asks the
// reader its READER_GET_* questions (the chapter, its text, the place read) and gets the answer.
package host.app.reader.api.bridge;

public interface ReaderMessageHandler {
    Object onReaderMessage(String key, String arg);
}
