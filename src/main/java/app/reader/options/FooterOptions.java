/*
 * Defines footer settings stored under the "Options" group: clock, battery and progress toggles
 * that default to true, and a footer font name that defaults to "Droid Sans". Each kept option is
 * a final field set once when an instance is created.
 */
package app.reader.options;

import reader.core.engine.base.options.BooleanOption;
import reader.core.engine.base.options.StringOption;

public class FooterOptions {

    public final StringOption footerFont;
    public final BooleanOption batteryInFooter;
    public final BooleanOption clockInFooter;
    public final BooleanOption progressInFooter;

    public FooterOptions() {
        new BooleanOption("Options", "FooterShowTOCMarks", true);
        clockInFooter = new BooleanOption("Options", "ShowClockInFooter", true);
        batteryInFooter = new BooleanOption("Options", "ShowBatteryInFooter", true);
        progressInFooter = new BooleanOption("Options", "ShowProgressInFooter", true);
        footerFont = new StringOption("Options", "FooterFont", "Droid Sans");
    }

}
