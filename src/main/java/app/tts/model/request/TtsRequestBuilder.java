/*
 * Builds the JSON requests sent to the voice player. buildRequest fills a ChapterData with fixed
 * display and engine flags, the book's cover URL, and the voice type, speaker, pitch and speed
 * read from TtsManager's player and voice getters. synthesize adds one text paragraph on top of
 * that request and sets the letter and paragraph counts. totalLength holds the character count of
 * the most recent synthesize call.
 */
package app.tts.model.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velnonor.fbreader.fbreader.VoicePlayManager;
import org.json.JSONObject;

import app.novel.book.model.ReadingRecord;
import app.reader.bridge.BridgeManager;
import app.reader.bridge.TtsManager;
import app.tts.model2.ChapterData;
import app.tts.model2.ContentItem;
import app.tts.model2.TtsSettings;
import app.tts.model2.VoiceEngineConfig;

public class TtsRequestBuilder {

    public int totalLength;

    /**
     * Joins all strings with no separator into one paragraph: ["ab", "cde"] gives data "abcde",
     * totalLength 5, paragraphCount 1 and title "ab". A null or empty list returns null before
     * anything is built.
     */
    public String synthesize(List<String> values, String id) {
        if (values == null || values.size() <= 0) {
            return null;
        }
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            data.append(values.get(i));
        }
        // Reset so that the count covers only this call's text.
        this.totalLength = 0;
        List<ContentItem> items = new ArrayList<ContentItem>();
        {
            ContentItem item = new ContentItem();
            item.data = data.toString();
            item.index = 0;
            item.type = "text";

            int local = this.totalLength;
            local += data.toString().length();
            this.totalLength = local;
            items.add(item);
        }
        ChapterData request = buildRequest();
        request.paragraphs = items;
        request.id = id;
        request.title = values.get(0);
        request.index = 0;

        TtsSettings config = request.getSettings();
        if (config != null) {

            config.letterCount = this.totalLength;
            config.paragraphCount = items.size();

            // Overrides the true set in buildRequest, so synthesized requests carry false while
            // settings-only requests carry true.
            config.shouldRemoveHover = false;
        }
        String json = request.toJson();
        return json;
    }

    /**
     * Every request starts from these fixed flags; only the cover URL and voice fields vary with
     * state.
     */
    public final ChapterData buildRequest() {
        //播放信息
        ChapterData request = new ChapterData();
        request.userId = "novel";
        //可控配置
        TtsSettings settings = request.getSettings();
        if (settings != null) {
            String url = null;
            ReadingRecord book = BridgeManager.getInstance().bookInfo;
            if (book != null) {
                // The cover URL comes from the cover_image_url key of the book's raw JSON; JSON
                // that fails to parse leaves it null, and a missing key gives an empty string from
                // optString.
                if (!TextUtils.isEmpty(book.rawJson)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(book.rawJson);
                        url = object.optString("cover_image_url");
                    } catch (Exception e) {
                    }
                }
            }
            settings.iconImageUrl = url;
            settings.checkModel = false;
            settings.isNewEntity = true;
            settings.useTtsUi = true;
            settings.shouldRemoveHover = true;
            settings.streamVersion = "20201216";
            settings.useTtsBgMusic = false;
            settings.useNotifications = true;
            settings.requestFocus = true;
            //tts的配置控制中心
            VoiceEngineConfig config = settings.engine;
            // An engine config is created and attached when the settings have none.
            if (config == null) {
                config = new VoiceEngineConfig(settings);
                settings.engine = config;
            }
            if (config != null) {

                config.pid = String.valueOf(12);
                //engineType
                VoicePlayManager player = TtsManager.getInstance().player;
                // Without a player the engine type, pitch and speed fall back to 2, 5 and 4; the
                // player is read again from TtsManager before each of these fields.
                int source = player != null ? player.getVoiceType() : 2;
                config.engineType = String.valueOf(source);
                //speaker id
                int id = TtsManager.getInstance().getVoiceId();

                config.speaker = id;
                String name = TtsManager.getInstance().getVoiceName();
                config.modelId = name;
                //pitch
                player = TtsManager.getInstance().player;
                int tone = player != null ? player.getPitch() : 5;

                config.pitch = tone;
                //speed
                player = TtsManager.getInstance().player;
                int speed = player != null ? player.getSpeed() : 4;

                config.speed = speed;
            }
        }
        return request;
    }
}
