package reader.ui.control;

import android.util.Log;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.novel.book.model.core.ReaderContext;
import reader.core.engine.text.model.ChapterEntry;
import reader.core.engine.text.model.ChapterListData;

/**
 * What reading aloud keeps of the chapter it reads: its index, the play state, and whether the
 * chapter was taken down (sold down).
 */
public class ReaderPreferences {

    public static final ReaderPreferences current = new ReaderPreferences();

    public int chapterIndex = -1;
    public VoicePlayManager.PlayState playState;
    public boolean soldDown;

    /**
     * Whether the chapter read aloud has been removed from the book (chapter status 2 or 3).
     */
    public boolean isChapterRemoved() {
        ReaderController controller = (ReaderController) ReaderContext.currentController;
        ChapterListData chapters = controller != null ? controller.getChapterList() : null;
        if (chapters == null || chapterIndex < 0 || chapterIndex >= chapters.chapters.size()) {
            return false;
        }
        ChapterEntry chapter = chapters.getChapter(chapterIndex);
        return chapter != null && (chapter.status == 2 || chapter.status == 3);
    }

    public static void printState() {
        Log.d("ReaderPreferences", new StringBuilder("chapterIndex=").append(current.chapterIndex)
                .append(" playState=").append(current.playState)
                .append(" soldDown=").append(current.soldDown).toString());
    }
}
