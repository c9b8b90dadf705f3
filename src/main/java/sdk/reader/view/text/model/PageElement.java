package sdk.reader.view.text.model;

/**
 * One element of a paragraph as read-aloud walks it: a word or character, or a silent mark.
 */
public abstract class PageElement {
}
