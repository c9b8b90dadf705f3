package app.reader.control;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.geometerplus.fbreader.fbreader.VoicePlayManager;

public class PhoneCallListener extends PhoneStateListener {
  public final VoicePlayManager manager;

  public PhoneCallListener(VoicePlayManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  public void onCallStateChanged(int state, String incomingNumber) {
    super.onCallStateChanged(state, incomingNumber);
    switch (state) {
      case TelephonyManager.CALL_STATE_IDLE:
        // The flag read by VoicePlayManager.a is checked first. It is cleared before manager.C()
        // runs, so a later idle state takes a different branch.
        if (VoicePlayManager.a(manager)) {
          VoicePlayManager.a(manager, false);
          manager.C();
          return;
        } else if (VoicePlayManager.b(manager)) {
          VoicePlayManager.c(manager);
          return;
        } else {
          manager.z();
          return;
        }
      case TelephonyManager.CALL_STATE_RINGING:
      case TelephonyManager.CALL_STATE_OFFHOOK:
        // Ringing and off-hook are handled the same way. Only a PLAYING manager is interrupted,
        // and the flag is set so the next idle state takes the first branch.
        if (this.manager.L == VoicePlayManager.c.PLAYING) {
          manager.y();
          VoicePlayManager.a(manager, true);
          return;
        }
        return;
    }
  }
}
