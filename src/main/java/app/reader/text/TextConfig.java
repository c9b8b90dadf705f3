/*
 * Holds host-given texts in a two-level map, section then key, both created on first ask, so a
 * caller may fetch an entry before the host sets it and still read the later value through it.
 * Both levels lock their lookups, and each text is volatile and never null.
 */
package app.reader.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the reader that the host hands in by section and key (for example the message of the
 * data-error page); a text that was not set is empty.
 */
public final class TextConfig {

    private static final Map<String, Section> SECTIONS = new HashMap<>();

    private TextConfig() {
    }

    /**
     * The same name always yields the same Section, so a text set through one lookup shows through
     * any other.
     */
    public static synchronized Section section(String name) {
        Section section = SECTIONS.get(name);
        if (section == null) {
            section = new Section();
            SECTIONS.put(name, section);
        }
        return section;
    }

    public static final class Section {
        private final Map<String, Entry> entries = new HashMap<>();

        public synchronized Entry get(String key) {
            Entry entry = entries.get(key);
            if (entry == null) {
                entry = new Entry();
                entries.put(key, entry);
            }
            return entry;
        }
    }

    public static final class Entry {
        private volatile String text = "";

        public String text() {
            return text;
        }

        public void setText(String text) {
            // Null is stored as empty text.
            this.text = text != null ? text : "";
        }
    }
}
