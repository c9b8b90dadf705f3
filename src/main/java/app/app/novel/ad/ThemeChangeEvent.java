/*
 * An immutable event: night is final, set once by the constructor, and true for night.
 */
package app.app.novel.ad;

/**
 * Posted (tag "EVENT_TAG_THEME_CHANGE") when the reader switches between day and night.
 */
public class ThemeChangeEvent {
    public final boolean night;

    public ThemeChangeEvent(boolean night) {
        this.night = night;
    }
}
