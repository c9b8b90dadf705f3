/*
 * Keeps a colour as four channels, each masked to 0..255, and packs them back into one int.
 */
package reader.core.engine.base.color;

/**
 * An ARGB colour, each channel 0..255.
 */
public final class ColorValue {
    public final int alpha;
    public final int red;
    public final int green;
    public final int blue;

    public ColorValue(int alpha, int red, int green, int blue) {
        this.alpha = alpha & 0xFF;
        this.red = red & 0xFF;
        this.green = green & 0xFF;
        this.blue = blue & 0xFF;
    }

    public ColorValue(int argb) {
        // The shifts plus the constructor's masks pick out each byte. For example, 0x80FF0000
        // gives alpha 128, red 255, green 0 and blue 0.
        this(argb >>> 24, argb >> 16, argb >> 8, argb);
    }

    /**
     * The colour as one Android ARGB int.
     */
    public int intValue() {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
