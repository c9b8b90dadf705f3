/*
 * Groups the page-turn options, each stored in the "Options" group under its own key: slide
 * animation by default, an empty tap zone string, rtlLayout off, and speed 7.
 */
package reader.core.novel.control.settings;

import reader.core.engine.base.options.BooleanOption;
import reader.core.engine.base.options.EnumOption;
import reader.core.engine.base.options.IntOption;
import reader.core.engine.base.options.StringOption;
import sdk.novel.reader.api.option.PageAnimation;

/**
 * How pages are turned: the page animation, and the tap zone ("all_screen": a tap anywhere turns
 * forward; "" or "right_to_left": the left third turns back).
 */
public final class ViewSettings {
    public final EnumOption<PageAnimation> pageAnimationOption = new EnumOption<>("Options", "PageAnimation", PageAnimation.slide);
    public final StringOption tapZoneOption = new StringOption("Options", "TapZone", "");
    /**
     * A page turn slides across the screen (right to left) instead of up; its speed runs from 1
     * (slow) to 10 (fast).
     */
    public final BooleanOption rtlLayout = new BooleanOption("Options", "RtlLayout", false);
    /**
     * The 1 and 10 arguments are the option's range, and 7 is its default.
     */
    public final IntOption animationSpeed = new IntOption("Options", "AnimationSpeed", 1, 10, 7);
}
