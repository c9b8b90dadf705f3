// Stand-in for the host program's voice engine: it holds the one voice player that the reader's
// read-aloud speaks through (here Android's TextToSpeech).
package host.app.reader.api;

import android.content.Context;

public class VoiceEngineManager {

    public static VoiceEngineManager instance;

    public final Context context;
    public VoicePlayer launcher;

    public VoiceEngineManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.launcher = new VoicePlayer(this.context);
    }

    public static synchronized VoiceEngineManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceEngineManager(context);
        }
        return instance;
    }

    public synchronized void release() {
        if (launcher != null) {
            launcher.shutdown();
            launcher = null;
        }
    }

    public synchronized void init() {
        if (launcher == null) {
            launcher = new VoicePlayer(context);
        }
    }
}
