/*
 * Checks three ways ad data is filled in. The JSON constructor of AdData must take the bid id from
 * the extra entry keyed extraParam and turn material info into items. AdData.fromResponse must
 * turn an AdResponse parsed by JsonParser into items with a style, title, image, app info and
 * detail. AdInfoParser must read hand-encoded protobuf fields into AdInfo, and AdInfoBuilder.clone
 * must copy its fields.
 */
package app.ad.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import ads.sdk.core.feed.remote.response.AdResponse;
import ads.sdk.core.lib.json.JsonParser;

/**
 * Feed-ad data into ad items, from raw JSON, from a parsed response and from protobuf.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDataTest {

    @Test
    public void rawJsonTakesBidIdFromTheExtraParamEntry() throws Exception {
        // An entry with another key comes first, so the test fails if the first extra entry is
        // taken instead of the one keyed extraParam.
        AdData data = new AdData(new JSONObject("{\"extra\":[{\"k\":\"other\",\"v\":\"no\"},"
                + "{\"k\":\"extraParam\",\"v\":\"bid-7\"}],\"material\":[{\"info\":[{\"style\":\"banner\","
                + "\"title\":\"Read more\",\"images\":[\"http://127.0.0.1/a.png\"],\"operate\":{\"type\":\"app\"}}]}]}"));
        assertEquals("bid-7", data.bid_id);
        AdItem item = data.items.get(0);
        assertEquals("banner", item.style);
        assertEquals("Read more", item.title);
        assertEquals("http://127.0.0.1/a.png", item.images.get(0));
        assertEquals("app", item.operate.type);
    }

    @Test
    public void responseGivesVerticalVideoStyleAndButtonCommand() throws Exception {
        // The first item has an ad_video_download action with size type 2, which must give the
        // vertical video download style; the second item is an empty object.
        AdResponse response = new JsonParser().fromJson("{\"bid_id\":\"b2\",\"items\":[{\"actions\":[{"
                + "\"type\":\"ad_video_download\",\"deeplink_cmd\":\"app://open\",\"detail\":{"
                + "\"size\":{\"type\":2,\"jump_url\":\"http%3A%2F%2F127.0.0.1%2Fland\"},"
                + "\"material\":{\"type\":\"download\",\"app_info\":{\"name\":\"Game\",\"button\":{\"cmd\":\"install\"}}},"
                + "\"extra\":{\"bid_id\":\"b2\",\"c_app_type\":\"1\"},"
                + "\"video\":{\"title\":\"Trailer\",\"images\":[{\"url\":\"http://127.0.0.1/v.png\"}]}}}]},{}]}",
                AdResponse.class);
        AdData data = AdData.fromResponse(response);
        assertEquals("b2", data.bid_id);
        AdItem item = data.items.get(0);
        assertEquals("largeVideoDownloadVertical", item.style);
        assertEquals("Trailer", item.title);
        assertEquals("http://127.0.0.1/v.png", item.images.get(0));
        assertEquals("Game", item.appInfo.name);
        AdDetail detail = item.getDetail();
        assertEquals("install", detail.buttonCmd);
        // jump_url is sent percent-encoded, so the detail is expected to hold the decoded URL.
        assertEquals("http://127.0.0.1/land", detail.jumpUrl);
        assertEquals("app://open", detail.deeplink_cmd);
        // An item without actions stays in the list as null.
        assertNull(data.items.get(1));
    }

    @Test
    public void protobufAdInfoParsesAndClones() throws Exception {
        // The material is encoded as a message of its own with field 1, and is then embedded as
        // the bytes of field 6 of the outer message.
        ByteArrayOutputStream material = new ByteArrayOutputStream();
        CodedOutputStream materialOut = CodedOutputStream.newInstance(material);
        materialOut.writeString(1, "m1");
        materialOut.flush();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Outer fields: 1 is the title, 3 is the count (4), 6 is the material, 7 is the index (2)
        // and 9 is the tag.
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, "Title");
        out.writeInt32(3, 4);
        out.writeBytes(6, ByteString.copyFrom(material.toByteArray()));
        out.writeInt32(7, 2);
        out.writeString(9, "tag");
        out.flush();

        AdInfo info = (AdInfo) new AdInfoParser().parse(CodedInputStream.newInstance(bytes.toByteArray()),
                ExtensionRegistryLite.getEmptyRegistry());
        assertEquals("Title", AdInfo.getTitle(info));
        assertEquals(4, info.getCount());
        assertEquals(2, info.getIndex());
        // The expected mask is 0x01|0x04|0x20|0x80 = 0xA5, which is four bits for the five fields
        // written.
        assertEquals(0x01 | 0x04 | 0x20 | 0x80, info.bitField);
        // Field 1 of the embedded material comes back as raw bytes, so it is compared with the
        // UTF-8 bytes of m1.
        assertEquals(ByteString.copyFromUtf8("m1"), AdInfo.getItems(info).get(0).getFields().get(1));

        AdInfoBuilder builder = AdInfoBuilder.newBuilder();
        builder.title = "T";
        builder.index = 9;
        builder.bitField = 0x01 | 0x40;
        // clone returns Object, hence the cast; the copy must keep the title, the index and the
        // bitField 0x41.
        AdInfoBuilder copy = (AdInfoBuilder) builder.clone();
        assertEquals("T", copy.title);
        assertEquals(9, copy.index);
        assertEquals(0x01 | 0x40, copy.bitField);
    }
}
