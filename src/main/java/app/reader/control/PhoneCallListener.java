/*
 * Pauses voice playback when a call rings or goes off-hook, and restores it once the line is idle.
 * A pause made here is marked with setFocusLost(true), which steers the idle case to
 * resumeIfPaused(). Otherwise the idle case calls updatePlaybackFor when the phone is reported
 * busy, and resumeAfterCall() when it is not.
 */
package app.reader.control;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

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
        // The flag read by VoicePlayManager.isFocusLost is checked first. It is cleared before
        // manager.resumeIfPaused() runs, so a later idle state takes a different branch.
        if (VoicePlayManager.isFocusLost(manager)) {
          VoicePlayManager.setFocusLost(manager, false);
          manager.resumeIfPaused();
          return;
        } else if (VoicePlayManager.isPhoneBusy(manager)) {
          VoicePlayManager.updatePlaybackFor(manager);
          return;
        } else {
          manager.resumeAfterCall();
          return;
        }
      case TelephonyManager.CALL_STATE_RINGING:
      case TelephonyManager.CALL_STATE_OFFHOOK:
        // Only a PLAYING manager is paused; ringing or off-hook in any other state leaves both
        // playback and the flag untouched.
        if (this.manager.playState == VoicePlayManager.PlayState.PLAYING) {
          manager.pausePlayback();
          VoicePlayManager.setFocusLost(manager, true);
          return;
        }
        return;
    }
  }
}
