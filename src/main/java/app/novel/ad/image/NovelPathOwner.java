package app.novel.ad.image;

/**
 * Owner of the reader's storage path provider.
 */
public interface NovelPathOwner {
}
