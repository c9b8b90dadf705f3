/*
 * Receives speech progress during voice playback and forwards it to the banner host obtained from
 * ReaderManager; speak hands arbitrary text to the manager. A progress call is dropped when there
 * is no banner host or playback is stopped. Otherwise it records current as the manager's
 * lastPlayTime and reports it together with the book's reading record, the wrapped text and the
 * voice parameters.
 */
package app.reader.control;

import org.velnonor.fbreader.book.Book;
import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;
import reader.ui.control.ReaderController;

public class TtsPositionListener implements ReaderPageFlow {
  public final VoicePlayManager manager;
  public final ReaderController reader;

  public TtsPositionListener(VoicePlayManager manager, ReaderController readerController) {
    this.manager = manager;
    this.reader = readerController;
  }

  public void onSpeakProgress(String text, long current) {
    ReaderBannerHost readerBannerHost =
        ReaderManager.getInstance(VoicePlayManager.getContext(this.manager)).launcher;
    if (readerBannerHost == null) {
      return;
    }
    if (this.manager.playState == VoicePlayManager.PlayState.STOP) {
      return;
    }
    ReadingRecord chapterInfo;
    Book book = this.reader.book;
    if (book != null) {
      // chapterInfo stays null when no book is open, and reportProgress then receives that null.
      chapterInfo = book.createBookInfo();
    } else {
      chapterInfo = null;
    }
    this.reader.getCurrentPageInfo();
    VoicePlayManager.requestFocusFor(this.manager);
    // Concatenating with an empty string turns a null text into "null", so VoicePlayManager.wrapContentFor
    // never receives null.
    String prefixed = "" + text;
    String spoken = VoicePlayManager.wrapContentFor(this.manager, prefixed);
    VoicePlayManager voicePlayManager = this.manager;
    // lastPlayTime is assigned before the report, so the reported time always equals current.
    voicePlayManager.lastPlayTime = current;
    readerBannerHost.reportProgress(voicePlayManager.lastPlayTime, chapterInfo, spoken, voicePlayManager.buildVoiceParams());
    // setTtsRunning(true) runs only after a report is sent, never on the early returns.
    TtsEngineHolder.getInstance().setTtsRunning(true);
  }

  /**
   * Speaks a notice in place of the page's text, under the given utterance id.
   */
  public void speak(String text, long id) {
    this.manager.playText(id, text);
  }
}
