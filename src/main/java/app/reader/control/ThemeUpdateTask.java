/*
 * Applies a ThemeSwitch on the thread it runs on: sets the host color profile to its theme, calls
 * applyTheme, then repaints the host.
 */
package app.reader.control;

public class ThemeUpdateTask implements Runnable {

    public final ThemeSwitch owner;

    @Override // java.lang.Runnable
    public void run() {
        this.owner.host.setColorProfile(this.owner.themeName);
        this.owner.applyTheme();
        this.owner.host.repaint();
    }

    public ThemeUpdateTask(ThemeSwitch themeSwitch) {
        this.owner = themeSwitch;
    }
}
