/*
 * Chapter controller contract: given a book, it stops and loads chapters by index and offset with
 * a status callback, then serves text, voices and positions by index.
 */
package app.tts.model;

import java.util.List;

import org.velnonor.fbreader.book.Book;

import app.novel.book.model.BookRequest;
import app.novel.book.model.ReadPosition;

//控制类
public interface VoiceBookController {

    void setBook(Book book);

    void stop();

    void load(int index, String chapterOffset, StatusCallback resultCallback);

    List<BookRequest> getVoices();

    String getTextAt(int index);

    ReadPosition getVoiceAt(int index);


}
