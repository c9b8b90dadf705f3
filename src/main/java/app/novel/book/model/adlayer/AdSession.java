package app.novel.book.model.adlayer;

/**
 * The reading session's ad counters as FBReader names them: the same as app.reader.adlayer's.
 */
public class AdSession extends app.reader.adlayer.AdSession {
}
