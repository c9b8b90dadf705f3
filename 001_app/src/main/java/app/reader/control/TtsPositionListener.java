package app.reader.control;

import org.velnonor.fbreader.book.Book;
import org.geometerplus.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.ReaderBannerHost;
import app.novel.book.model.ReaderManager;
import app.novel.book.model.ReadingRecord;

public class TtsPositionListener implements ReaderPageFlow {
  public final VoicePlayManager manager;
  public final ReaderController reader;

  public TtsPositionListener(VoicePlayManager manager, ReaderController readerController) {
    this.manager = manager;
    this.reader = readerController;
  }

  /**
   * Reports speech progress to the banner host. Nothing is reported when there is no host or the
   * manager is in STOP.
   */
  public void onSpeakProgress(String text, long current) {
    ReaderBannerHost readerBannerHost =
        ReaderManager.getInstance(VoicePlayManager.d(this.manager)).launcher;
    if (readerBannerHost == null) {
      return;
    }
    if (this.manager.L == VoicePlayManager.c.STOP) {
      return;
    }
    ReadingRecord chapterInfo;
    Book book = this.reader.book;
    // Chapter info is null when no book is loaded and is passed on as is.
    if (book != null) {
      chapterInfo = book.createBookInfo();
    } else {
      chapterInfo = null;
    }
    this.reader.getRenderInfo();
    VoicePlayManager.e(this.manager);
    // Concatenating with an empty string turns a null text into "null", so VoicePlayManager.a
    // never receives null.
    String prefixed = "" + text;
    String spoken = VoicePlayManager.a(this.manager, prefixed);
    VoicePlayManager voicePlayManager = this.manager;
    // current is stored on the manager first, and the report reads the stored field.
    voicePlayManager.n_3 = current;
    readerBannerHost.reportProgress(voicePlayManager.n_3, chapterInfo, spoken, voicePlayManager.t());
    TtsEngineHolder.getInstance().setTtsRunning(true);
  }
}
