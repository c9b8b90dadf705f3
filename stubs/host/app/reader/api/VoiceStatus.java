// Stand-in for the host program's voice player state: whether its speech engine is ready.
package host.app.reader.api;

public class VoiceStatus {
    public boolean ready;
}
