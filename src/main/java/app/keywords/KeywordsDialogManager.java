/*
 * Process-wide singleton that shows the keywords dialog after a delay. Callers set the activity
 * and listener, then call startCountDown; when the timer ends, showDialog builds the dialog for
 * that activity if needed, shows it and asks the listener to reload. dismissWithResult and
 * cancelDialog hide it and report to the listener. reset releases the dialog and clears the timer,
 * listener and activity, so setActivity must be called again before the next countdown ends.
 */
package app.keywords;

import android.app.Activity;
import android.os.CountDownTimer;

import util.Logger;

public class KeywordsDialogManager {


  private KeywordsDialog dialog;
  private Activity activity;
  private TimeoutTimer countDownTimer;
  private KeywordsDialogListener listener;
  /**
   * True only while a countdown is pending, making cancelCountDown a no-op otherwise.
   */
  private boolean timerRunning = false;

  private static volatile KeywordsDialogManager instance;

  private KeywordsDialogManager() {
  }

  private void showDialog() {
    if (Logger.isLoggable()) {
      Logger.i("AGS.KeywordsDialogManager", "show HotWords Dialog");
    }
    if (activity.isFinishing()) {
      return;
    }
    // The dialog is reused, staying bound to the activity it was built with until reset, even if
    // setActivity is called later.
    if (dialog == null) {
      dialog = new KeywordsDialog(activity);
    }
    dialog.show();
    if (listener != null) {
      listener.onReload();
    }
  }


  public static KeywordsDialogManager getInstance() {
    if (instance == null) {
      // String literals are interned, so every caller locks the same object; with the volatile
      // field this makes the double check create one instance.
      synchronized ("AGS.KeywordsDialogManager") {
        if (instance == null) {
          instance = new KeywordsDialogManager();
        }
      }
    }
    return instance;
  }

  public void cancelCountDown() {
    if (!timerRunning) {
      return;
    }
    if (Logger.isLoggable()) {
      Logger.i("AGS.KeywordsDialogManager", "cancelCountDownTimer");
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    timerRunning = false;
  }

  public void startCountDown(long count) {
    // Cancelling first means a restart replaces any pending countdown instead of running two.
    cancelCountDown();
    timerRunning = true;
    countDownTimer = new TimeoutTimer(count);
    countDownTimer.start();
    if (Logger.isLoggable()) {
      Logger.i("AGS.KeywordsDialogManager", "startCountDownTimer");
    }
  }

  public void setActivity(Activity activity) {

    this.activity = activity;
  }

  public void dismissWithResult(String data) {
    if (Logger.isLoggable()) {
      Logger.i("AGS.KeywordsDialogManager", "mKeywordsDialogListener=" + listener);
    }
    // Requires the dialog to have been shown since the last reset, or dialog is null.
    dialog.dismiss();
    if (listener != null) {
      listener.onEvaluate(data);
    }
  }

  public void setListener(KeywordsDialogListener listener) {
    this.listener = listener;
  }

  public void reset() {
    if (dialog != null) {
      dialog.release();
    }
    dialog = null;
    cancelCountDown();
    listener = null;
    activity = null;
  }


  public void cancelDialog() {
    dialog.dismiss();
    if (listener != null) {
      listener.onStateChanged(false);
    }
  }

  private class TimeoutTimer extends CountDownTimer {

    // 毫秒为单位
    public TimeoutTimer(long millisInFuture) {

      // Ticks every 100 ms but onTick does nothing; for example startCountDown(3000) shows the
      // dialog about three seconds later.
      super(millisInFuture, 100);
    }

    @Override
    public void onFinish() {

      showDialog();
      timerRunning = false;
    }

    @Override
    public void onTick(long l) {
      // NOP
    }
  }

  public interface KeywordsDialogListener {

    void onStateChanged(boolean show);

    void onEvaluate(String text);

    void onReload();
  }

}
