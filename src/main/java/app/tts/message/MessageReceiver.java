/*
 * Routes each question from the voice player to the single MessageDispatcher.
 */
package app.tts.message;

import host.app.reader.api.bridge.ReaderMessageHandler;

/**
 * The reader's side of the voice player's questions: what MessageBuilder sends out through
 * ReaderAccess.sendMessage, the player asks back through here, and MessageDispatcher answers.
 */
public class MessageReceiver implements ReaderMessageHandler {

    @Override
    public Object onReaderMessage(String key, String arg) {
        // Key and argument pass on unchanged, and the dispatcher's answer is returned as is.
        return MessageDispatcher.getInstance().dispatch(key, arg);
    }
}
