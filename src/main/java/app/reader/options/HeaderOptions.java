/*
 * Defines header settings in the "Options" group: toggles for showing the paragraph name and the
 * bonus, both defaulting to true. Both are final fields set when an instance is created.
 */
package app.reader.options;

import reader.core.engine.base.options.BooleanOption;
import reader.core.engine.base.options.StringOption;

public class HeaderOptions {

    public final BooleanOption paragraphNameInHeader = new BooleanOption("Options", "ShowParagraphNameInHeader", true);
    public final BooleanOption bonusInHeader;

    public HeaderOptions() {
        new BooleanOption("Options", "ShowParagraphProgressInHeader", true);
        bonusInHeader = new BooleanOption("Options", "ShowBonusInHeader", true);
        new StringOption("Options", "HeaderFont", "Droid Sans");
    }

}
