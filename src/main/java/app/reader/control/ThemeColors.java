/*
 * Builds the color options for one reader theme, each stored in group "Colors" under a name
 * prefixed with the theme key. The constructor picks a palette from the key. "defaultDark" has its
 * own fixed values, while every other key passes through nested labeled blocks that set wallpaper,
 * background and four text channels. A shared tail then derives the text, header and footer colors
 * from those channels, and keys that match nothing get the light palette.
 */
package app.reader.control;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.util.StringUtils;
import reader.core.engine.base.options.ColorOption;
import reader.core.engine.base.options.StringOption;
import reader.core.engine.base.color.ColorValue;

public class ThemeColors {
  /**
   * Created empty when the class loads; the constructor does not put instances into it.
   */
  public static final HashMap<String, ThemeColors> themes;
  public final ColorOption background;
  public final ColorOption failedButtonText;
  public final ColorOption failedContentText;
  public final ColorOption failedTitleText;
  public final ColorOption footerBatteryOption;
  public final ColorOption footerTitleOption;
  public final ColorOption headerTitleOption;
  public final ColorOption highlighting;
  public final ColorOption hyperlink;
  public final ColorOption hyperbonus;
  public final ColorOption selectionBackground;
  public final ColorOption selectionForeground;
  public final ColorOption text;
  public final ColorOption visitedHyperlink;
  public final StringOption wallpaper;

  static {
    new ArrayList<>();
    themes = new HashMap<>();
  }

  public ThemeColors(String colorsKey) {
    int hyperbonusG;
    int hyperbonusB;
    int hyperbonusR;

    // Only the exact key "defaultDark" enters this branch; calling equals on the literal keeps a
    // null key out of it too.
    if ("defaultDark".equals(colorsKey)) {
      this.wallpaper = new StringOption("Colors",
          StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");

      // The background is near-black 8,8,8, and the text is white at alpha 128, so it is half
      // transparent.
      this.background = makeColor(colorsKey, "Background", 255, 8, 8, 8);
      this.selectionBackground =
          makeColor(colorsKey, "SelectionBackground", 255, 82, 131, 194);
      this.selectionForeground =
          makeColor(colorsKey, "SelectionForeground", 255, 116, 47, 13);
      this.highlighting = makeColor(colorsKey, "Highlighting", 255, 96, 96, 128);
      this.text = makeColor(colorsKey, "Text", 128, 255, 255, 255);

      // The hyperlink channels are computed in place: 59-26, 77-26 and 102-12 give 33, 51, 90.
      this.hyperlink = makeColor(colorsKey, "Hyperlink", 255, 59 - 26, 77 - 26, 102 - 12);
      this.visitedHyperlink =
          makeColor(colorsKey, "VisitedHyperlink", 255, 200, 139, 255);

      makeColor(colorsKey, "HeaderAndFooterUnion", 255, 71, 71, 71);

      // The header title, footer title and battery use white at alpha 89, fainter than the
      // alpha-128 body text.
      this.headerTitleOption = makeColor(colorsKey, "HeaderTitleOption", 89, 255, 255, 255);
      this.footerTitleOption = makeColor(colorsKey, "FooterTitleOption", 89, 255, 255, 255);

      this.footerBatteryOption = makeColor(colorsKey, "FooterBatteryOption", 89, 255, 255, 255);

      this.failedTitleText = makeColor(colorsKey, "FailedTitleText", 255, 102, 102, 102);
      this.failedContentText = makeColor(colorsKey, "FailedContentText", 255, 66, 69, 66);
      this.failedButtonText = makeColor(colorsKey, "FailedButtonText", 255, 102, 102, 102);
      makeColor(colorsKey, "FailedSubRegionButtonText", 255, 82, 86, 82);

      // The dark theme's hyperbonus is gray 68,68,68.
      hyperbonusG = 68;
      hyperbonusB = 68;
      hyperbonusR = 68;
    } else {
      // The selection background and visited hyperlink match the dark theme; background, wallpaper
      // and text are chosen per key below.
      this.selectionBackground =
          makeColor(colorsKey, "SelectionBackground", 255, 82, 131, 194);

      this.selectionForeground =
          makeColor(colorsKey, "SelectionForeground", 255, 255, 85, 25);

      this.highlighting = makeColor(colorsKey, "Highlighting", 255, 255, 192, 128);

      this.hyperlink = makeColor(colorsKey, "Hyperlink", 255, 60, 103, 180);
      this.visitedHyperlink = makeColor(colorsKey, "VisitedHyperlink", 255, 200, 139, 255);

      makeColor(colorsKey, "HeaderAndFooterUnion", 112, 0, 0, 0);

      int textR;
      int textG;
      int textB;
      // Each theme path sets these four channels, then breaks out of textColors into the shared
      // tail.
      int textA;
      // each theme sets wallpaper, background and text color once, then jumps to the shared tail
      textColors:
      {
        StringOption pinkWallpaper;
        pinkTheme:
        {
          // The key "memory" skips this block and falls to the pinkWallpaper assignment, so it
          // shares the pink palette with "lite_pick".
          if (!"memory".equals(colorsKey)) {
            int backgroundR;
            int backgroundG;
            int backgroundB;
            grayBackground:
            {
              StringOption grayWallpaper;
              grayTheme:
              {
                // The key "gray" skips this block and lands on the grayWallpaper assignment at the
                // end of grayTheme.
                if (!"gray".equals(colorsKey)) {
                  // The key "simple" breaks out of grayBackground with background 245,245,245,
                  // then shares the gray path's text.
                  if ("simple".equals(colorsKey)) {
                    this.wallpaper = new StringOption("Colors",
                        StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                    backgroundG = 245;
                    backgroundB = 245;
                    backgroundR = 245;
                    break grayBackground;
                  }
                  StringOption greenWallpaper;
                  greenTheme:
                  {
                    // "eye_friendly" skips ahead to the greenWallpaper assignment and gets the
                    // green palette.
                    if (!"eye_friendly".equals(colorsKey)) {
                      StringOption yellowWallpaper;
                      // "darkyellow" sets yellowWallpaper here and goes straight to the yellow
                      // palette.
                      if ("darkyellow".equals(colorsKey)) {
                        yellowWallpaper = new StringOption("Colors",
                            StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                      } else {
                        // "lite_green" breaks out of greenTheme and reuses the eye_friendly green
                        // palette.
                        if ("lite_green".equals(colorsKey)) {
                          greenWallpaper = new StringOption("Colors",
                              StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                          break greenTheme;
                        }
                        // "lite_gray" breaks out of grayTheme and gets the 224 gray background,
                        // like "gray".
                        if ("lite_gray".equals(colorsKey)) {
                          grayWallpaper = new StringOption("Colors",
                              StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                          break grayTheme;
                        }
                        // "lite_brown" skips this block to the yellowWallpaper assignment, sharing
                        // darkyellow's palette.
                        if (!"lite_brown".equals(colorsKey)) {
                          StringOption lightWallpaper;
                          if ("lite_yellow".equals(colorsKey)) {
                            lightWallpaper = new StringOption("Colors",
                                StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                          } else {
                            if ("lite_pick".equals(colorsKey)) {
                              pinkWallpaper = new StringOption("Colors",
                                  StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                              break pinkTheme;
                            }
                            // Any key not matched above lands here, with the same light palette as
                            // "lite_yellow".
                            lightWallpaper = new StringOption("Colors",
                                StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                          }
                          // The light palette uses background 250,237,209 and opaque text 83,60,9.
                          this.wallpaper = lightWallpaper;
                          this.background = makeColor(colorsKey, "Background", 255, 250, 237, 209);
                          textG = 60;
                          textB = 9;
                          textA = 255;
                          textR = 83;
                          break textColors;
                        }
                        yellowWallpaper = new StringOption("Colors",
                            StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                      }
                      // The yellow palette, for darkyellow and lite_brown, uses background
                      // 237,200,151 and text 78,48,14.
                      this.wallpaper = yellowWallpaper;
                      this.background = makeColor(colorsKey, "Background", 255, 237, 200, 151);
                      textG = 48;
                      textB = 14;
                      textA = 255;
                      textR = 78;
                      break textColors;
                    }
                    greenWallpaper = new StringOption("Colors",
                        StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
                  }
                  // The green palette, for eye_friendly and lite_green, uses background
                  // 204,231,202 and text 29,50,27.
                  this.wallpaper = greenWallpaper;
                  this.background = makeColor(colorsKey, "Background", 255, 204, 231, 202);
                  textG = 50;
                  textB = 27;
                  textA = 255;
                  textR = 29;
                  break textColors;
                }
                grayWallpaper = new StringOption("Colors",
                    StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
              }
              // "gray" and "lite_gray" fall through to the shared background line with 224 in
              // every channel.
              this.wallpaper = grayWallpaper;
              backgroundG = 224;
              backgroundB = 224;
              backgroundR = 224;
            }
            this.background =
                makeColor(colorsKey, "Background", 255, backgroundR, backgroundG, backgroundB);
            // Both gray-family backgrounds (224 and 245) use black text at alpha 214 rather than
            // opaque.
            textG = 0;
            textB = 0;
            textA = 214;
            textR = 0;
            break textColors;
          }
          pinkWallpaper =
              new StringOption("Colors", StringUtils.appendSuffix(colorsKey, ":Wallpaper"), "");
        }
        // The pink palette, for memory and lite_pick, uses background 240,219,220 and text
        // 126,42,43.
        this.wallpaper = pinkWallpaper;
        this.background = makeColor(colorsKey, "Background", 255, 240, 219, 220);
        textG = 42;
        textB = 43;
        textA = 255;
        textR = 126;
      }
      // The chosen channels become the body text color; for "gray" that is alpha 214 with 0,0,0.
      this.text = makeColor(colorsKey, "Text", textA, textR, textG, textB);
      // The header and footer reuse the text's RGB at alpha 138, so for "darkyellow" they are
      // 78,48,14 at alpha 138 instead of 255.
      this.headerTitleOption = makeColor(colorsKey, "HeaderTitleOption", 138, textR, textG, textB);
      this.footerTitleOption = makeColor(colorsKey, "FooterTitleOption", 138, textR, textG, textB);
      this.footerBatteryOption = makeColor(colorsKey, "FooterBatteryOption", 138, textR, textG, textB);
      // The failed-page colors in this branch are the same for every key.
      this.failedTitleText = makeColor(colorsKey, "FailedTitleText", 255, 102, 102, 102);
      this.failedContentText = makeColor(colorsKey, "FailedContentText", 255, 99, 99, 99);
      this.failedButtonText = makeColor(colorsKey, "FailedButtonText", 255, 102, 102, 102);
      makeColor(colorsKey, "FailedSubRegionButtonText", 255, 33, 33, 33);

      // All non-dark themes share hyperbonus 170,147,136.
      hyperbonusG = 147; hyperbonusB = 136; hyperbonusR = 170;
    }
    // Built last because each branch sets its own hyperbonus channels.
    this.hyperbonus =
        makeColor(colorsKey, "Hyperbonus", 255, hyperbonusR, hyperbonusG, hyperbonusB);
  }

  /**
   * The option name is the key, a colon and the color name, so "gray" and "Text" give "gray:Text"
   * in group "Colors", with ColorValue built from the given alpha, red, green and blue.
   */
  public static ColorOption makeColor(String colorsKey, String colorName, int a, int r, int g, int b) {
    return new ColorOption("Colors", colorsKey + ":" + colorName, new ColorValue(a, r, g, b));
  }
}
