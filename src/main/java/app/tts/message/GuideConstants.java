/*
 * Holds one public static identifier string, which any code may reassign.
 */
package app.tts.message;

public abstract class GuideConstants {
    public static String offShelfId = "guide_tts_id_off_shelf";
}
