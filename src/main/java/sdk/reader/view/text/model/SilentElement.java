package sdk.reader.view.text.model;

/**
 * A mark with nothing to say, such as the start of a paragraph.
 */
public class SilentElement extends PageElement {
}
