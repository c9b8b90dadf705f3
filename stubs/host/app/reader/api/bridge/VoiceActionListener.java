// Stand-in for the host program's voice player callback: the result of a prepare, seek or play
// request, 0 for success.
package host.app.reader.api.bridge;

public interface VoiceActionListener {
    void onAction(int result);
}
