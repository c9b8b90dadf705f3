package app.reader.autoscroll;

import java.io.File;
import java.io.FilenameFilter;

public final class FontFileFilter implements FilenameFilter {
    /**
     * 检查文件是否应该包含在字体文件列表中. 检查文件后缀
     * @param dir 父目录
     * @param filename 文件名
     * @return true 如果是字体文件
     */
    @Override
    public boolean accept(final File dir, final String filename) {
        // 不匹配隐藏的文件
        if (filename.startsWith(".")) {
            return false;
        }
        // Lower-casing makes the suffix check case-insensitive, so FONT.TTF and a.Otf both match.
        final String ext = filename.toLowerCase();
        return ext.endsWith(".ttf") || ext.endsWith(".otf"); 
    }
}
