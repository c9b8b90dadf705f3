/*
 * Holds a reader's saved position in one book and converts it to and from JSON. fromJson accepts a
 * record only when it has a non-empty "id" and a "type" of 0 to 4. It keeps the input text in
 * rawJson and fills each field from its key or from a default. toJson starts from that rawJson, so
 * keys this class does not handle survive a round trip, and then writes over the old value each
 * field that passes its check. Fields are public and are set directly by callers or through the
 * constructors.
 */
package app.novel.book.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读记录
 *
 */
public class ReadingRecord implements Serializable {

    /**
     * book ID，唯一确定一本书, bookid
     */
    public String bookId = null;
    /**
     * 书名, name
     */
    public String displayName = null;
    /**
     * 来源，-1：未知
     */
    public int sourceType = -1;
    /**
     * 当前阅读的章节索引
     */
    public int chapterIndex = -1;

    /**
     * Kept as text; fromJson and toJson pass it through unchanged, and an empty value is not
     * written.
     */
    public String chapterOffset = null;
    /**
     * 当前阅读的百分比
     */
    public float percentage = -1;
    /**
     * 当前阅读的章节的id
     */
    public String chapterId = null;
    /**
     * 当前阅读的章节的名称
     */
    public String currentChapterName = null;
    /**
     * 是否更新到最新章节
     */
    public boolean gotoLast = false;

    /**
     * The JSON text this record was read from or built with. toJson parses it as its base object,
     * so any key whose field is skipped there keeps its old value.
     */
    public String rawJson = null;
    public String free = "1";
    public String extra;

    public float offsetRatio = 0.0f;
    public String oldReadPosition = null;
    public int oldReadPositionType = -1;
    public int currentChapterType = 0;
    /**
     * New records default to 2, but fromJson sets 0 when the "ReadMode" key is missing, because
     * optInt falls back to 0.
     */
    public int readMode = 2;

    public String pirateCatalogUrl;
    public String pirateSiteUrl;
    public String pirateCategory;
    public String pirateJsParams;
    public String pirateCallback;
    public String pirateLogo;
    public String pirateAuthor;
    public String pageStr;

    /**
     * The constructor that takes the pirate fields sets this to true. fromJson reads it from
     * "isPiratedWebsiteReadExp" and gets false when the key is absent.
     */
    public boolean pirateReadExp;
    /**
     * Set by the reader when it saves a position: the chapter's word count, its progress text and
     * its chapter key ("index|cid").
     */
    public int wordCount;
    public String progressText;
    public String chapterKey;



    /**
     * Copies the identity, position, chapter name, rawJson, oldReadPosition and free fields. The
     * pirate fields, pageStr, readMode, both type fields, offsetRatio, extra and the word-count
     * fields keep their declared defaults.
     */
    public ReadingRecord(ReadingRecord record) {
        if (null == record) {
            // A null source leaves every field at its declared default, such as sourceType -1 and
            // free "1".
            return;
        }
        this.bookId = record.bookId;
        this.displayName = record.displayName;
        this.sourceType = record.sourceType;
        this.chapterIndex = record.chapterIndex;
        this.chapterOffset = record.chapterOffset;
        this.percentage = record.percentage;
        this.chapterId = record.chapterId;
        this.currentChapterName = record.currentChapterName;
        this.gotoLast = record.gotoLast;
        this.rawJson = record.rawJson;
        this.oldReadPosition = record.oldReadPosition;
        this.free = record.free;

    }

    /**
     * Always sets pirateReadExp to true. Position fields it does not take, such as percentage (-1)
     * and chapterOffset (null), keep their defaults.
     */
    public ReadingRecord(String bookId, String displayName, int sourceType,
                         String isFree, String chapterId, int chapterIndex,
                         String pirateCallback, String pirateLogo, String pirateAuthor, String pirateCategory,
                         String pirateSiteUrl, String pirateCatalogUrl,
                         String pirateJsParams, String rawJson) {
        this.bookId = bookId;
        this.free = isFree;
        this.chapterIndex = chapterIndex;
        this.chapterId = chapterId;
        this.displayName = displayName;
        this.sourceType = sourceType;
        this.pirateReadExp = true;
        this.pirateCallback = pirateCallback;
        this.pirateLogo = pirateLogo;
        this.pirateAuthor = pirateAuthor;
        this.pirateCategory = pirateCategory;
        this.pirateSiteUrl = pirateSiteUrl;
        this.pirateJsParams = pirateJsParams;
        this.pirateCatalogUrl = pirateCatalogUrl;
        this.rawJson = rawJson;
    }

    public ReadingRecord() {
    }

    /**
     * Same as the next constructor, except that free keeps its default "1".
     */
    public ReadingRecord(String id, String displayName, int sourceType, int chapterIndex,
                          String chapterOffset, float percentage, String chapterId, String rawJson) {
        this.bookId = id;
        this.displayName = displayName;
        this.sourceType = sourceType;
        this.chapterIndex = chapterIndex;
        this.chapterOffset = chapterOffset;
        this.percentage = percentage;
        this.chapterId = chapterId;
        this.rawJson = rawJson;
        this.oldReadPosition = null;
    }

    public ReadingRecord(String id, String displayName, int sourceType, String isFree, int chapterIndex,
                          String chapterOffset, float percentage, String chapterId, String rawJson) {
        this.bookId = id;
        this.displayName = displayName;
        this.sourceType = sourceType;
        this.free = isFree;
        this.chapterIndex = chapterIndex;
        this.chapterOffset = chapterOffset;
        this.percentage = percentage;
        this.chapterId = chapterId;
        this.rawJson = rawJson;
        this.oldReadPosition = null;
    }

    /**
     * 从JSO中构建ReadingRecord
     *
     * @param jsonStr jsonStr
     * @return a reading record
     */
    public static ReadingRecord fromJson(String jsonStr) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            // getString and getInt throw when "id" or "type" is missing, and the catch below turns
            // that into a null result. Every other key uses opt* and falls back to a default.
            String id = json.getString("id");
            String name = json.optString("display_name");
            int sourceType = json.getInt("type");
            // A missing chapter_index or percentage becomes -1, the same "unknown" value the
            // fields start with.
            int chapterIndex = json.optInt("chapter_index", -1);
            String chapterOffset = json.optString("chapter_offset");
            float percentage = (float) json.optDouble("percentage", -1);
            String chapterId = json.optString("chapter_id");
            String currentChapterName = json.optString("current_chapter_name");
            // Only a goto_last of exactly 1 sets gotoLast; 0, 2 or a missing key leave it false.
            int gotoLastFlag = json.optInt("goto_last", 0);
            // The fallback "1" is used only when the key is absent; an explicit empty string is
            // kept as it is.
            String free = json.optString("free", "1");
            String pirateCatalogUrl = json.optString("PiratedWebsiteWebSiteCatalogUrl");
            String pirateSiteUrl = json.optString("PiratedWebsiteWebSiteUrl");
            String PiratedWebsiteCategory = json.optString("PiratedWebsiteCategory");
            String PiratedWebsiteJsParams = json.optString("PiratedWebsiteJsParams");
            String PiratedWebsiteCallback = json.optString("PiratedWebsiteCallback");
            String PiratedWebsiteLogo = json.optString("PiratedWebsiteLogo");
            String PiratedWebsiteAuthor = json.optString("PiratedWebsiteAuthor");
            String PageStr = json.optString("PageStr");
            int ReadMode = json.optInt("ReadMode");
            int CurrentChapterType = json.optInt("CurrentChapterType");
            int OldReadPositionType = json.optInt("OldReadPositionType");
            // Unlike the other strings, a missing OldReadPosition stays null instead of becoming
            // an empty string.
            String OldReadPosition = json.optString("OldReadPosition", null);
            boolean isPiratedWebsiteReadExp = json.optBoolean("isPiratedWebsiteReadExp");
            // Checked only after every key has been read: an empty id, or a type outside 0 to 4
            // such as 5 or -1, returns null.
            if (TextUtils.isEmpty(id)
                    || !(sourceType == 0
                    || sourceType == 1
                    || sourceType == 2
                    || sourceType == 3
                    || sourceType == 4)) {
                return null;
            }

            ReadingRecord readingRecord = new ReadingRecord();
            readingRecord.bookId = id;
            readingRecord.displayName = name;
            readingRecord.sourceType = sourceType;
            readingRecord.chapterIndex = chapterIndex;
            readingRecord.chapterOffset = chapterOffset;
            readingRecord.percentage = percentage;
            readingRecord.chapterId = chapterId;
            readingRecord.currentChapterName = currentChapterName;
            readingRecord.gotoLast = gotoLastFlag == 1;
            // Keeps the whole input so that toJson can rebuild from it.
            readingRecord.rawJson = jsonStr;
            readingRecord.free = free;

            readingRecord.pirateCatalogUrl = pirateCatalogUrl;
            readingRecord.pirateSiteUrl = pirateSiteUrl;
            readingRecord.pirateCategory = PiratedWebsiteCategory;
            readingRecord.pirateJsParams = PiratedWebsiteJsParams;
            readingRecord.pirateCallback = PiratedWebsiteCallback;

            readingRecord.pirateAuthor = PiratedWebsiteAuthor;
            readingRecord.pirateLogo = PiratedWebsiteLogo;

            readingRecord.pirateReadExp = isPiratedWebsiteReadExp;

            readingRecord.pageStr = PageStr;
            readingRecord.readMode = ReadMode;
            readingRecord.currentChapterType = CurrentChapterType;
            readingRecord.oldReadPositionType = OldReadPositionType;
            readingRecord.oldReadPosition = OldReadPosition;
            return readingRecord;
        } catch (JSONException e) {
        }
        // Reached only when parsing failed. The exception is dropped, and the caller sees null
        // just as for empty input.
        return null;
    }

    /**
     * this 对象转为JSO
     *
     * @return json object
     */
    public JSONObject toJson() {
        JSONObject json;
        // With no rawJson, or one that does not parse, the output starts from an empty object.
        if (TextUtils.isEmpty(rawJson)) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(rawJson);
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }

        try {
            // Each guarded put below overwrites its key only when the field is set. An empty
            // bookId, for example, leaves the old "id" from rawJson in place instead of removing
            // it.
            if (!TextUtils.isEmpty(bookId)) {
                json.put("id", bookId);
            }
            if (!TextUtils.isEmpty(displayName)) {
                json.put("display_name", displayName);
            }
            // Only types 0 to 4 are written, the same range fromJson accepts, so the default -1 is
            // never stored.
            if (sourceType == 0
                    || sourceType == 1
                    || sourceType == 2
                    || sourceType == 3
                    || sourceType == 4) {
                json.put("type", sourceType);
            }
            // A chapterIndex of -1 is skipped, so a record that keeps the default never writes
            // chapter_index.
            if (chapterIndex >= 0) {
                json.put("chapter_index", chapterIndex);
            }
            if (!TextUtils.isEmpty(chapterOffset)) {
                json.put("chapter_offset", chapterOffset);
            }
            // The percentage must lie from 0 to 100 inclusive. The default -1 is not written, and
            // neither is NaN, because both comparisons fail for it.
            if (percentage >= 0 && percentage <= 100) {
                json.put("percentage", percentage);
            }
            if (!TextUtils.isEmpty(chapterId)) {
                json.put("chapter_id", chapterId);
            }
            if (!TextUtils.isEmpty(currentChapterName)) {
                json.put("current_chapter_name", currentChapterName);
            }
            // goto_last is always written, as 1 or 0.
            json.put("goto_last", (gotoLast ? 1 : 0));

            if (!TextUtils.isEmpty(pirateCatalogUrl)) {
                json.put("PiratedWebsiteWebSiteCatalogUrl", pirateCatalogUrl);
            }
            if (!TextUtils.isEmpty(pirateSiteUrl)) {
                json.put("PiratedWebsiteWebSiteUrl", pirateSiteUrl);
            }
            if (!TextUtils.isEmpty(pirateCategory)) {
                json.put("PiratedWebsiteCategory", pirateCategory);
            }
            if (!TextUtils.isEmpty(pirateAuthor)) {
                json.put("PiratedWebsiteAuthor", pirateAuthor);
            }
            if (!TextUtils.isEmpty(pirateLogo)) {
                json.put("PiratedWebsiteLogo", pirateLogo);
            }
            if (!TextUtils.isEmpty(pirateCallback)) {
                json.put("PiratedWebsiteCallback", pirateCallback);
            }
            if (!TextUtils.isEmpty(pirateJsParams)) {
                json.put("PiratedWebsiteJsParams", pirateJsParams);
            }
            if (!TextUtils.isEmpty(pageStr)) {
                json.put("PageStr", pageStr);
            }
            if (!TextUtils.isEmpty(free)) {
                json.put("free", free);
            }

            // These four keys are written on every call, defaults included, so a new record
            // outputs ReadMode 2 and OldReadPositionType -1.
            json.put("ReadMode", readMode);
            json.put("CurrentChapterType", currentChapterType);
            json.put("OldReadPositionType", oldReadPositionType);
            json.put("isPiratedWebsiteReadExp", pirateReadExp);
            if (!TextUtils.isEmpty(oldReadPosition)) {
                json.put("OldReadPosition", oldReadPosition);
            }

        } catch (JSONException e) {
        }
        // A JSONException during the puts is ignored, so the returned object may hold only the
        // keys written before it.
        return json;
    }
}
