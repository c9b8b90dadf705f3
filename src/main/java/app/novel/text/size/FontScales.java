package app.novel.text.size;

/**
 * 字体scales
 */
public final class FontScales {

    /**
     * 小号
     * 中号
     * 大号
     * 特大号
     *
     */
    public final static Float[] scales = {
            0.82f,
            1.0f,
            1.12f,
            1.24f
    };
}
