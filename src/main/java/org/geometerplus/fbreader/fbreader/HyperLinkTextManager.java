/*
 * Finds keyword occurrences in paragraph text as HyperText links, orders and trims them, and
 * records them per page. findWordLinks scans one paragraph against the static keyword list.
 * mergeLinks combines two link lists by keyword rank, and uniqueLinks cuts the result to maxLinks,
 * taking one link per word before any repeats. addLink records a link under its page in
 * linksByPage and appends it to that page's content, and isLinkAt checks positions against those
 * records. The static keywords, enabled and maxLinks are shared by every instance, while
 * shouldUpdate and canShowLinks decide when and whether links are shown.
 */
package org.geometerplus.fbreader.fbreader;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.novel.book.model.core.ReaderContext;

import reader.core.engine.base.app.ActionRegistry;
import reader.core.engine.text.view.TextPosition;
import reader.ui.text.model.page.ChapterInfo;

public class HyperLinkTextManager {
    // keywords
    public static final List<String> keywords = new ArrayList<>(1000);
    // enable hyper link
    public static boolean enabled = true;

    // max link count per page
    public static int maxLinks = 0;

    /**
     * Read once from ReaderContext.currentController when the object is built, and may be null. The
     * context argument is not used.
     */
    public final ActionRegistry host;
    // links cached per page
    public final SparseArray<HashMap<String, HyperText>> linksByPage = new SparseArray<>();
    /**
     * When set, the next shouldUpdate returns true at once, clears this flag and restarts the 200
     * ms window.
     */
    public boolean pending;
    public long lastTimeMillis;

    public HyperLinkTextManager(Context context) {

        // If currentController holds an object that is not an ActionRegistry, this cast throws
        // ClassCastException.
        this.host = (ActionRegistry) ReaderContext.currentController;
    }

    /**
     * Results are grouped by keyword in list order, not by position in the paragraph, and each end
     * element is the inclusive last character; for "abab" and keyword "ab" the links span 0–1 and
     * 2–3.
     */
    public static LinkedList<HyperText> findWordLinks(String paragraph, int paragraphIndex) {
        LinkedList<HyperText> hyperTextList = new LinkedList<>();
        for (int i = 0, size = keywords.size(); i < size; i++) {
            String keyword = keywords.get(i);
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }

            List<HyperText> list = new ArrayList<>(4);
            int fromIndex = 0;
            int limit = 0;
            int index;
            // limit starts at 0 and is tested with <= 10, so up to 11 matches are taken per
            // keyword.
            while ((index = paragraph.indexOf(keyword, fromIndex)) != -1 && limit <= 10) {
                TextPosition start = new TextPosition(paragraphIndex, index, 0);
                TextPosition end = new TextPosition(paragraphIndex, index + keyword.length() - 1, 0);
                HyperText hyperText = new HyperText(start, end, keyword);
                // This index is what mergeLinks compares, so a link from keyword 0 sorts before
                // one from keyword 5.
                hyperText.wordIndex = i;
                list.add(hyperText);

                // The search resumes after the whole match, so matches never overlap: keyword "aa"
                // in "aaa" gives only index 0.
                fromIndex = index + keyword.length();
                limit++;
            }

            if (!list.isEmpty()) {
                hyperTextList.addAll(list);
            }
        }
        return hyperTextList;
    }

    /**
     * merge all links by lowest order according to their word index.
     *
     * @param paragraphLinks the links of this paragraph
     * @param pageLinks      the page links
     * @return list of all links
     */
    public List<HyperText> mergeLinks(List<HyperText> paragraphLinks, List<HyperText> pageLinks) {
        // Either input list is returned as the same object when the other is null or empty, so two
        // null inputs give null.
        if (paragraphLinks == null || paragraphLinks.isEmpty()) {
            return pageLinks;
        }
        if (pageLinks == null || pageLinks.isEmpty()) {
            return paragraphLinks;
        }

        int linkSize = paragraphLinks.size();
        int pageSize = pageLinks.size();

        List<HyperText> result = new ArrayList<>();
        int k = 0;
        int m = 0;
        // This is a two-way merge that expects both lists to be sorted by wordIndex already. Ties
        // go to the paragraph link. A null page entry or a negative wordIndex makes the page link
        // go first. For example, paragraph [1,4] and page [2,3] give 1,2,3,4.
        while (linkSize > k && pageSize > m) {
            HyperText linkHyperText = paragraphLinks.get(k);
            HyperText pageHyperText = pageLinks.get(m);

            if (linkHyperText.wordIndex >= 0 && pageHyperText != null && pageHyperText.wordIndex >= 0 && linkHyperText.wordIndex <= pageHyperText.wordIndex) {
                // Index k + m always equals the current result size, so each add appends.
                result.add(k + m, paragraphLinks.get(k));
                k++;
            } else {
                result.add(k + m, pageLinks.get(m));
                m++;
            }
        }
        while (linkSize > k) {
            result.add(k + m, paragraphLinks.get(k));
            k++;
        }
        while (pageSize > m) {
            result.add(k + m, pageLinks.get(m));
            m++;
        }
        return result;
    }

    /**
     * ensure the links size did not exceed {@link #maxLinks}
     *
     * @param list all links
     * @return the final links
     */
    public List<HyperText> uniqueLinks(List<HyperText> list) {
        List<HyperText> result = new ArrayList<>();
        // unique by word, the rank of keywords is from top to end, so linked hash map is fine
        Map<String, HyperText> uniqueMap = new LinkedHashMap<>();
        List<Integer> duplicateLinks = new ArrayList<>();
        // Only the first link for each word enters the map, in the order met; the list indexes of
        // later links with the same word are kept for filling.
        for (int i = 0; i < list.size(); i++) {
            HyperText hyperText = list.get(i);
            if (!uniqueMap.containsKey(hyperText.word)) {
                uniqueMap.put(hyperText.word, hyperText);
            } else {
                duplicateLinks.add(i);
            }
        }

        int index = 0;
        // For words a,b,a,c,b with maxLinks 2, the result is a,b. With maxLinks 4, the three
        // distinct links a,b,c come first, then one repeat taken in list order, the second a.
        if (uniqueMap.size() >= maxLinks) {
            // unique item count reaches the limit
            for (Map.Entry<String, HyperText> entry : uniqueMap.entrySet()) {
                if (index >= maxLinks) {

                    break;
                }
                index++;
                result.add(entry.getValue());
            }
        } else {
            for (Map.Entry<String, HyperText> entry : uniqueMap.entrySet()) {
                result.add(entry.getValue());
            }
            // fill the rest up to the limit with repeated links
            int finalDuplicateLinkSize = maxLinks - result.size();
            for (; index < finalDuplicateLinkSize && index < duplicateLinks.size(); index++) {
                result.add(list.get(duplicateLinks.get(index)));
            }
        }
        return result;
    }


    public void addLink(int pageIndex, HyperText hyperText, ChapterInfo pageContent) {
        // The key includes the word, so the same text range under two keywords is stored twice;
        // appendLink runs only when a key is first seen.
        String key = pageIndex + ":" + hyperText.start.paragraph + ":" + hyperText.start.element + "-" + hyperText.end.element + ", word=" + hyperText.word;
        HashMap<String, HyperText> linkMap = linksByPage.get(pageIndex);
        if (linkMap == null) {
            linkMap = new HashMap<>();
            linksByPage.put(pageIndex, linkMap);
        }
        if (!linkMap.containsKey(key)) {
            linkMap.put(key, hyperText);
            appendLink(pageContent, hyperText);
        }
    }

    public void appendLink(ChapterInfo pageContent, HyperText link) {
        if (pageContent == null) {
            return;
        }

        List<HyperText> links = pageContent.links;
        // HyperText does not override equals, so this check matches only the same object.
        if (!links.contains(link)) {
            links.add(link);
        }
    }

    public void setEnabled(boolean enable) {
        // This writes the static field, so it affects every instance.
        enabled = enable;
    }

    /**
     * Without a pending request the window is never restarted, so once 200 ms have passed this
     * keeps returning true. A call 150 ms after the last restart returns false, and one at 250 ms
     * returns true.
     */
    public boolean shouldUpdate() {
        if (pending) {
            pending = false;
            lastTimeMillis = System.currentTimeMillis();
            return true;
        }

        return System.currentTimeMillis() - lastTimeMillis > 200;// update links at most every 200 ms
    }

    /**
     * textPosition is compared with paragraph indices, and only links that lie within one
     * paragraph can match. The element range is inclusive: a link at paragraph 5, elements 3–6,
     * matches linkPosition 6 but not 7.
     */
    public boolean isLinkAt(int pageIndex, int textPosition, int linkPosition) {
        HashMap<String, HyperText> map = linksByPage.get(pageIndex);
        if (map == null) {
            return false;
        }

        for (HyperText hyperText : map.values()) {
            TextPosition start = hyperText.start;
            TextPosition end = hyperText.end;

            if (textPosition == start.paragraph && textPosition == end.paragraph
                    && linkPosition >= start.element && linkPosition <= end.element) {
                return true;
            }
        }
        return false;
    }

    public int getMaxLinks() {
        return maxLinks;
    }


    /**
     * if hyper link show is allowed
     *
     * @return true when hyper link can be show
     */
    public boolean canShowLinks() {
        // Without a host, only the enabled flag counts; with one, links are also hidden while
        // voice playback or test mode is active.
        if (host == null) {
            return enabled;
        }
        boolean tts = host.isVoiceActive();
        boolean customTts = host.isTestMode();
        return enabled && !tts && !customTts;
    }

    public static class HyperText {
        public TextPosition start;
        public TextPosition end;
        public String word;
        /**
         * This stays 0 unless findWordLinks sets it, and toString leaves it out.
         */
        public int wordIndex;

        public HyperText(TextPosition start, TextPosition end, String word) {
            this.start = start;
            this.end = end;
            this.word = word;
        }

        @Override
        public String toString() {
            return "Hypertext{" +
                    "start=" + start +
                    ", end=" + end +
                    ", word='" + word + '\'' +
                    '}';
        }
    }
}
