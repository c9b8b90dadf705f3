/*
 * Rewrites text by replacing a fixed list of literal names with "Zj", first the source names and
 * then the channel names.
 */
package com.zj.zjsdkplug.internal.utils;

import android.support.annotation.NonNull;

public class SourceNameReplacer {

    @NonNull
    public static String sanitizeName(String src) {
        String target = "";
        // Null or empty input returns an empty string instead of null.
        if (StringUtils.isNotEmpty(src)) {
            target = replaceChannelNames(replaceSourceNames(src));
        }
        return target;
    }

    public static String replaceSourceNames(String src) {
        return src.replace("广点通", "Zj")
                .replace("GDT", "Zj").replace("gdt","Zj")
                .replace("优量汇", "Zj")
                .replace("腾讯", "Zj");

    }

    public static String replaceChannelNames(String src) {
        // Replacements are literal and case-sensitive and also match inside words, so "ATTN"
        // becomes "AZjN". A mixed-case form such as "Gdt" matches neither "GDT" nor "gdt".
        return src.replace("穿山甲", "Zj")
                .replace("TT", "Zj");
    }
}
