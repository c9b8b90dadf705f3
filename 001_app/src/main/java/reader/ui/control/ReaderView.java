package reader.ui.control;

import reader.core.engine.text.view.BookTextView;

/**
 * The controller's text view of the open book. sessionStart and sessionOffset count the read-aloud
 * session of its pages; a new voice session sets them back to 0.
 */
public class ReaderView extends BookTextView {

    public static long sessionStart;
    public static long sessionOffset;

    public ReaderView(ReaderController controller) {
        super(controller);
    }
}
