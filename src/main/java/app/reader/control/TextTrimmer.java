/*
 * Cleans a piece of text before speech. trimText removes a pair of curly double quotes around the
 * whole text and all line breaks, strips trailing punctuation, symbol and format characters unless
 * a quote pattern matches, then collapses blanks and drops leading blanks and one trailing tab or
 * space. Null or empty input gives an empty string. A single shared instance comes from
 * getInstance.
 */
package app.reader.control;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velnonor.fbreader.fbreader.VoicePlayManager;

import app.common.util.StringUtils;

public class TextTrimmer {

    public static TextTrimmer instance;
    public HashMap<String, Object> cache;

    public static TextTrimmer getInstance() {
        if (instance == null) {
            synchronized (TextTrimmer.class) {
                if (instance == null) {
                    instance = new TextTrimmer();
                }
            }
        }
        return instance;
    }

    public TextTrimmer() {
        if (cache == null) {
            cache = new HashMap<String, Object>();
        }
    }

    public String trimText(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String string = str;
        // Both ends must be curly quotes: “hi” becomes hi, while a text with only an opening quote
        // is kept whole.
        if (str.startsWith("\u201C") && str.endsWith("\u201D")) {
            string = str.substring(1, str.length() - 1);
        }
        string = string.replace("\n", "").replace("\r", "");
        StringBuffer stringBuffer = new StringBuffer(string);
        // Trailing punctuation is kept whenever VoicePlayManager.QUOTE_START_PATTERN or VoicePlayManager.QUOTE_BOTH_PATTERN finds a
        // match anywhere in the text.
        if (stringBuffer.length() > 0 && !VoicePlayManager.QUOTE_START_PATTERN.matcher(string).find()
                && !VoicePlayManager.QUOTE_BOTH_PATTERN.matcher(string).find()) {
            // Scans from the end, deleting while the character is punctuation or a symbol
            // (Character types 20 to 30, DASH_PUNCTUATION through FINAL_QUOTE_PUNCTUATION) or
            // FORMAT (16); the first other character stops the scan by setting i to -1. "Hi!?"
            // becomes "Hi", and text made only of such characters becomes empty.
            int i = stringBuffer.length() - 1;
            while (i >= 0) {
                int type = Character.getType(stringBuffer.charAt(i));
                if ((type >= 20 && type <= 30) || type == 16) {
                    stringBuffer.deleteCharAt(i);
                    i -= 1;
                } else {
                    i = -1;
                }
            }
        }
        string = stringBuffer.toString();
        List<Character> tmpList = new ArrayList<>();
        char[] cs = string.toCharArray();
        for (int i = 0, len = cs.length; i < len; i ++) {
            char ch = cs[i];
            if (ch == '\t' || ch == ' ' || ch == '　') {
                // leading blanks and blanks after a tab or space are dropped
                if (!tmpList.isEmpty()
                        && ((Character) StringUtils.getFromEnd(tmpList, 1)) != '\t'
                        && ((Character) StringUtils.getFromEnd(tmpList, 1)) != ' ') {
                    ch = cs[i];
                } else {
                    continue;
                }
            }
            tmpList.add(ch);
        }
        if (tmpList.size() > 0 && (tmpList.get(tmpList.size() - 1) == '\t'
                || tmpList.get(tmpList.size() - 1) == ' ' && tmpList.get(tmpList.size() - 1) != '　')) {
            tmpList.remove(tmpList.size() - 1);
        }
        stringBuffer = new StringBuffer();
        for (Character character : tmpList) {
            stringBuffer.append(character.toString());
        }
        return stringBuffer.toString();
    }

}
