/*
 * Static helpers for the novel shelf and reader. They open URLs and ad pages in a light browser
 * activity and build ad models (AdInfo, AdSlot, AdEntry, AbConfig) from server JSON. They load
 * drawables and colors, switching to an "_n" resource and a color filter when DeviceCheck.check()
 * is true. They also animate views, turn content Uris into file paths, merge server shelf sync
 * data into local stores, and read stored book and TTS settings. Ad parsing runs parseAdInfo, then
 * buildAdSlot, which calls buildAdEntry, which calls extractField; the only shared state is the
 * two ROM strings that getRomName writes.
 */
package app.novel.shelf.ad;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox.novel.view.activity.NovelLightBrowserActivity;
import com.example.novelaarmerge.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import novel.app.core.base.context.AppContext;
import novel.app.core.base.event.EventBus;
import app.nightmode.EventListener;
import novel.app.core.business.common.utils.AppUtils;
import novel.app.core.business.data.local.ad.AbConfig;
import novel.app.core.business.data.local.ad.AdEntry;
import novel.app.core.business.data.local.ad.AdGroup;
import novel.app.core.business.data.local.ad.AdSlot;
import novel.app.core.business.data.local.prefs.record.BookRecord;
import app.novel.sdk.common.reader.storage.prefs.sp.holder.SpHolder;
import ads.sdk.core.lib.json.JsonParser;
import novel.app.core.business.ui.toast.ToastBuilder;
import novel.app.core.business.ui.toast.ToastGravity;
import app.novel.book.model.ReaderManager;
import novel.app.core.shelf.AdUtils;
import novel.app.core.shelf.BookUtils;
import novel.app.core.shelf.manager.ShelfManager;
import novel.app.core.shelf.manager.router.IntentRouter;
import app.ad.info.AdBlock;
import app.ad.info.AdData;
import novel.app.core.shelf.model.AdInfo;
import app.ad.info.AdItem;
import app.ad.info.AdStyle;
import app.ad.info.AdUnit;
import app.ad.info.BookInfo;
import app.ad.info.ShelfSyncData;
import novel.app.core.shelf.remote.response.AdResponse;
import novel.app.core.storage.book.AdLog;
import novel.app.core.storage.book.BookDao;
import novel.app.core.storage.book.ShelfStore;
import novel.app.core.storage.book.cache.CacheChecker;
import novel.app.core.storage.book.cache.ShelfDataManager;
import novel.app.core.storage.book.progress.BookProgressStore;
import novel.app.core.storage.book.tracker.ShelfTracker;
import app.novel.ad.checkin.PlayerConfig;
import ads.sdk.core.base.util.video.spec.VideoSpec;
import app.novel.sdk.util.device.DeviceCheck;

import app.common.util.StringUtils;

import host.reader.api.bridge.ReaderHost;

/**
 * Declared abstract, but every member is static, so it is called through the class and never
 * instantiated.
 */
public abstract class ShelfAdHelper {
  /**
   * Written only by getRomName and null until that method has run once.
   */
  public static String romName;
  /**
   * Either the full Build.DISPLAY string, when it contains the marker getRomName checks for, or
   * "unknown".
   */
  public static String romDisplay;

  /**
   * Passes a non-empty URL to ReaderHost.open with the application context. Any exception is
   * logged through AdLog and swallowed, so callers get no failure signal; a null or empty URL does
   * nothing.
   */
  public static void openPage(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    try {
      ReaderHost.open(AppContext.getContext(), url);
    } catch (Exception e) {
      AdLog.error(e.toString());
    }
  }

  /**
   * A null or empty message shows nothing; otherwise the toast is built on the application context
   * and centred vertically before it is shown.
   */
  public static void showToast(String msg) {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    ToastBuilder toastBuilder = ToastBuilder.make(AppContext.getContext(), msg);
    toastBuilder.gravity = ToastGravity.MIDDLE;
    toastBuilder.show();
  }

  /**
   * Opens an ad landing page in NovelLightBrowserActivity. The name, icon and ext values, plus a
   * fixed business tag, are packed into one JSON string that travels as the "adFlag" extra, and
   * "lp_org_type" marks the launch as an ad.
   */
  public static void openAdPage(String url, String name, String icon, String ext) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // Starts empty so that if building the JSON fails, the page still opens, carrying an empty
    // flag.
    String adFlag = "";
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("name", name);
      jsonObject.put("icon", icon);
      jsonObject.put("ext", ext);
      jsonObject.put("business", "novel");
      adFlag = jsonObject.toString();
    } catch (Exception e) {
      AdLog.error(e.toString());
    }
    // Kept in its own try block so that a JSON failure above cannot stop the launch, and a launch
    // failure is only logged.
    try {
      Intent intent = new Intent();
      intent.setClass(AppContext.getContext(), NovelLightBrowserActivity.class);
      intent.putExtra("bdsb_light_start_url", url);
      intent.putExtra("adFlag", adFlag);
      intent.putExtra("lp_org_type", "ad");
      // The intent targets the application context rather than an Activity, and Android requires
      // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      IntentRouter.route(AppContext.getContext(), intent);
    } catch (Exception e) {
      AdLog.error(e.toString());
    }
  }

  /**
   * Same launch path as openAdPage, but it sends only the start URL, without the adFlag or
   * lp_org_type extras.
   */
  public static void openLightBrowser(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    try {
      Intent intent = new Intent();
      intent.setClass(AppContext.getContext(), NovelLightBrowserActivity.class);
      intent.putExtra("bdsb_light_start_url", url);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      IntentRouter.route(AppContext.getContext(), intent);
    } catch (Exception e) {
      AdLog.error(e.toString());
    }
  }

  /**
   * Maps a fixed set of resource names to drawables through loadDrawable, so each drawable gets
   * its "_n" variant when DeviceCheck.check() is true. No color filter is applied here, unlike
   * getDrawableById. Null, empty or unlisted names return null.
   */
  public static Drawable getDrawableByName(String str) {
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    GradientDrawable drawableById;
    switch (str) {
      case "novel_voice_play_entrance_guide":
        return loadDrawable(R.drawable.novel_voice_play_entrance_guide);
      case "novel_tts_tone_background_night_unselect":
        return loadDrawable(R.drawable.novel_tts_tone_background_night_unselect);
      case "novel_tts_tone_background_night_select":
        return loadDrawable(R.drawable.novel_tts_tone_background_night_select);
      case "novel_tts_tone_background":
        return loadDrawable(R.drawable.novel_tts_tone_background);
      case "novel_download_chapter_have_select_vip_chapter":
        return loadDrawable(R.drawable.novel_download_chapter_have_select_vip_chapter);
      case "novel_download_chapter_all_downloaded_icon":
        return loadDrawable(R.drawable.novel_download_chapter_all_downloaded_icon);
      case "novel_chapter_sort_inverse_icon":
        return loadDrawable(R.drawable.novel_chapter_sort_inverse_icon);
      case "novel_chapter_sort_inverse":
        return loadDrawable(R.drawable.novel_chapter_sort_inverse);
      case "novel_chapter_sort_n":
        return loadDrawable(R.drawable.novel_chapter_sort_n);
      case "novel_chapter_sort_icon":
        return loadDrawable(R.drawable.novel_chapter_sort_icon);
      case "bdreader_switch_button_turn_on":
        return loadDrawable(R.drawable.bdreader_switch_button_turn_on);
      case "bdreader_switch_button_turn_off":
        return loadDrawable(R.drawable.bdreader_switch_button_turn_off);
      case "bdreader_seekbar_thumb":
        return loadDrawable(R.drawable.bdreader_seekbar_thumb);
      case "bdreader_menu_item_bgcolor_yellow":
        return loadDrawable(R.drawable.bdreader_menu_item_bgcolor_yellow);
      case "bdreader_menu_item_bgcolor_pink":
        return loadDrawable(R.drawable.bdreader_menu_item_bgcolor_pink);
      case "bdreader_menu_item_bgcolor_gray":
        return loadDrawable(R.drawable.bdreader_menu_item_bgcolor_gray);
      case "bdreader_menu_item_bgcolor_green":
        return loadDrawable(R.drawable.bdreader_menu_item_bgcolor_green);
      case "bdreader_menu_item_bgcolor_default":
        return loadDrawable(R.drawable.bdreader_menu_item_bgcolor_default);
      case "bdreader_menu_item_bgcolor_brown":
        return loadDrawable(R.drawable.bdreader_menu_item_bgcolor_brown);
      case "bdreader_menu_auto_paging_disable":
        return loadDrawable(R.drawable.bdreader_menu_auto_paging_disable);
      case "bdreader_chapter_tab_indicator_bg":
        return loadDrawable(R.drawable.bdreader_chapter_tab_indicator_bg);
      case "bdreader_chapter_list_group_item_indicator_normal":
        return loadDrawable(R.drawable.bdreader_chapter_list_group_item_indicator_normal);
      case "bdreader_chapter_list_group_item_indicator_expand":
        return loadDrawable(R.drawable.bdreader_chapter_list_group_item_indicator_expand);
      case "bdreader_chapter_detail_skip_icon":
        return loadDrawable(R.drawable.bdreader_chapter_detail_skip_icon);
      case "bdreader_bookmark_remove_top":
        return loadDrawable(R.drawable.bdreader_bookmark_remove_top);
      case "bdreader_bookmark_remove":
        return loadDrawable(R.drawable.bdreader_bookmark_remove);
      case "bdreader_bookmark_add_top":
        return loadDrawable(R.drawable.bdreader_bookmark_add_top);
      case "bdreader_bookmark_add_null":
        return loadDrawable(R.drawable.bdreader_bookmark_add_null);
      case "bdreader_bookmark_add":
        return loadDrawable(R.drawable.bdreader_bookmark_add);
      case "bdreader_actionbar_detail":
        return loadDrawable(R.drawable.bdreader_actionbar_detail);
      case "bdreader_actionbar_danmu_open":
        return loadDrawable(R.drawable.bdreader_actionbar_danmu_open);
      case "bdreader_actionbar_danmu_close":
        return loadDrawable(R.drawable.bdreader_actionbar_danmu_close);
      case "bdreader_actionbar_comment_icon":
        return loadDrawable(R.drawable.bdreader_actionbar_comment_icon);
      case "bdreader_menu_background":
        // These two resources are cast to GradientDrawable and filled with a color from getColor,
        // so the fill follows the same night-variant lookup as the shape.
        drawableById = (GradientDrawable) loadDrawable(R.drawable.bdreader_menu_background);
        drawableById.setColor(getColor(R.color.GC19));
        return drawableById;
      case "bdreader_chapter_toast_bgcolor":
        drawableById = (GradientDrawable) loadDrawable(R.drawable.bdreader_chapter_toast_bgcolor);
        drawableById.setColor(getColor(R.color.GC24));
        return drawableById;
      default:
        return null;
    }
  }

  /**
   * Reads only the first element of the "ad_info" array and parses it into an AdResponse with
   * JsonParser. A null input, a missing or empty array, a non-object first element or a parse
   * exception each return null.
   */
  public static AdInfo parseAdInfo(JSONObject jsonObject) {
    AdUnit adUnit;
    if (jsonObject == null) {
      return null;
    }
    JSONArray optJSONArray = jsonObject.optJSONArray("ad_info");
    if (optJSONArray == null || optJSONArray.length() <= 0) {
      return null;
    }
    JSONObject optJSONObject = optJSONArray.optJSONObject(0);
    if (optJSONObject == null) {
      return null;
    }
    AdResponse adResponse;
    try {
      adResponse =
          !TextUtils.isEmpty(optJSONObject.toString()) ? new JsonParser().fromJson(optJSONObject.toString(), AdResponse.class) : null;
    } catch (Exception e) {
      adResponse = null;
    }
    if (adResponse == null) {
      return null;
    }
    boolean equals = adResponse.isSuccess();
    AdBlock adBlock = null;
    AdInfo adInfo = new AdInfo();
    // Encodes the response status as a number: 2 when isSuccess() is true, otherwise 1.
    adInfo.type = equals ? 2 : 1;
    // When data is present, the block holds exactly one unit, and that unit holds exactly one
    // AdData built from the response; without data the block stays null.
    if (adResponse.data != null) {
      adBlock = new AdBlock();
      adBlock.units = new ArrayList<>();
      List<AdUnit> list = adBlock.units;
      if (adResponse.data != null) {
        adUnit = new AdUnit();
        adUnit.datas = new ArrayList<>();
        adUnit.datas.add(AdData.fromResponse(adResponse.data));
      } else {
        adUnit = null;
      }
      list.add(adUnit);
    }
    adInfo.block = adBlock;
    // Set whenever a response was parsed, even when the block is null, so callers cannot use valid
    // to tell whether ad data exists.
    adInfo.valid = true;
    return adInfo;
  }

  /**
   * Turns an AdInfo block into an AdSlot. The first unit supplies the primary entry, its style and
   * a no-ads flag taken from its first item. The second unit becomes either a secondary entry or a
   * video AdGroup, and which one depends on whether the block has an id. The last parameter
   * becomes the player's pageId.
   */
  public static AdSlot buildAdSlot(AdInfo adInfo, String str, String str2) {
    if (adInfo == null || adInfo.block == null) {
      return null;
    }
    String blockId = adInfo.block.id;
    List<AdUnit> list = adInfo.block.units;
    AdEntry adEntry = null;
    AdEntry adEntry2 = null;
    AdGroup adGroup = null;
    AdStyle adStyle = null;
    // Becomes true only when the first unit's first data has a non-null first item whose noAds
    // equals 1. It gates building the AdGroup below.
    boolean z = false;
    if (list != null) {
      if (list.size() >= 1 && list.get(0) != null) {
        AdUnit adUnit3 = list.get(0);
        adEntry = buildAdEntry(adUnit3, adInfo.abConfig);
        adStyle = adUnit3.style;
        List<AdData> list2 = adUnit3.datas;
        if (list2 != null && list2.size() > 0) {
          AdData adData = list2.get(0);
          z = (adData != null && adData.items != null && adData.items.size() > 0) && adData.items.get(0) != null && adData.items.get(0).noAds == 1;
        }
      }
      // Example: with two units and block id "b1", the result is AdSlot("b1", entry0, entry1,
      // null). With two units, no id and z true, the second unit becomes AdGroup(bidId, style,
      // player). With one unit, the result is AdSlot(null, entry0, null, null).
      if (list.size() >= 2) {
        if (!TextUtils.isEmpty(blockId)) {
          adEntry2 = buildAdEntry(list.get(1), adInfo.abConfig);
        } else {
          AdUnit adUnit = list.get(1);
          if (z && adStyle != null && adUnit != null) {
            List<AdData> list3 = adUnit.datas;
            if (list3 != null && list3.size() > 0) {
              AdData adData2 = list3.get(0);
              if (adData2 != null && adData2.items != null && adData2.items.size() > 0) {
                List<AdItem> list4 = adData2.items;
                String str5 = adData2.bid_id;
                AdItem adItem = list4.get(0);
                PlayerConfig playerConfig;
                // The PlayerConfig is null when the item or its content data is missing, yet the
                // AdGroup is still created with it.
                if (adItem == null || adItem.getContentData() == null) {
                  playerConfig = null;
                } else {
                  VideoSpec contentData = adItem.getContentData();
                  playerConfig = new PlayerConfig();
                  // A fixed duration of 2000 ms; all other player fields are copied from the
                  // item's VideoSpec and its source, extra and meta parts.
                  playerConfig.durationMs = 2000;
                  playerConfig.pageId = str2;
                  playerConfig.info = contentData.info;
                  playerConfig.infoId = playerConfig.info.id;
                  playerConfig.format = contentData.source.format;
                  playerConfig.type = contentData.source.type;
                  playerConfig.url = contentData.source.url;
                  if (contentData.extra != null) {
                    playerConfig.coverTitle = contentData.extra.title;
                    playerConfig.coverUrl = contentData.extra.imageUrl;
                  }
                  playerConfig.subtitle = "";
                  if (contentData.meta != null) {
                    playerConfig.width = contentData.meta.width;
                    playerConfig.height = contentData.meta.height;
                    playerConfig.bitrate = contentData.meta.bitrate;
                    playerConfig.subtitle = contentData.meta.subtitle;
                  }
                  if (adItem.appInfo != null) {
                    playerConfig.appAction = adItem.appInfo;
                  }
                  // The same bid id is stored both here and as the AdGroup's first argument.
                  playerConfig.extraValue = str5;
                  playerConfig.bind(contentData);
                  playerConfig.deeplinkCmd = adItem.deeplinkCmd;
                }
                adGroup = new AdGroup(str5, adStyle, playerConfig);
              }
            }
          }
        }
      } else {
        // with fewer than two units the block id is dropped
        blockId = null;
      }
    }
    // When the primary entry's item style is one of the two vertical video styles, the first
    // unit's style is set to null. This changes the caller's AdInfo in place. adStyle was read
    // earlier, so any AdGroup built above keeps the old style.
    if (adEntry != null) {
      if (!TextUtils.isEmpty(adEntry.item != null ? adEntry.item.style : null)) {
        String str6;
        if (adEntry.item != null) {
          str6 = adEntry.item.style;
        } else {
          str6 = null;
        }
        boolean equals = "largeVideoVertical".equals(str6);
        boolean equals2 = "largeVideoDownloadVertical".equals(str6);
        if ((equals || equals2) && list != null && list.size() > 0 && list.get(0) != null) {
          list.get(0).style = null;
        }
      }
    }
    return new AdSlot(blockId, adEntry, adEntry2, adGroup);
  }

  /**
   * Reads four optional switch objects keyed "1_1", "2_1", "2_2" and "3_3". A flag is true only
   * when that object's "switch" equals "on" exactly, and a missing key leaves the AbConfig
   * default. A null input returns null.
   */
  public static AbConfig parseAbSwitches(JSONObject jSONObject) {
    if (jSONObject == null) {
      return null;
    }
    AbConfig result = new AbConfig();
    if (jSONObject.optJSONObject("1_1") != null) {
      JSONObject optJSONObject = jSONObject.optJSONObject("1_1");
      result.testEnabled = "on".equals(optJSONObject.optString("switch"));
      // test_time is read in seconds and stored in milliseconds: 5 becomes 5000, and a missing
      // value gives 0.
      result.testTimeMs = 1000 * optJSONObject.optInt("test_time");
    }
    if (jSONObject.optJSONObject("2_1") != null) {
      result.enabled21 = "on".equals(jSONObject.optJSONObject("2_1").optString("switch"));
    }
    if (jSONObject.optJSONObject("2_2") != null) {
      result.enabled22 = "on".equals(jSONObject.optJSONObject("2_2").optString("switch"));
    }
    if (jSONObject.optJSONObject("3_3") != null) {
      result.enabled33 = "on".equals(jSONObject.optJSONObject("3_3").optString("switch"));
    }
    return result;
  }

  /**
   * Builds an entry from the first item of the unit's first AdData, along with that data's bid id
   * and the AB config. It returns null when the unit, its data list or the items list is missing
   * or empty.
   */
  public static AdEntry buildAdEntry(AdUnit adUnit, AbConfig abConfig) {
    if (adUnit == null) {
      return null;
    }
    List<AdData> list = adUnit.datas;
    if (list == null || list.size() <= 0) {
      return null;
    }
    AdData adData = list.get(0);
    if (adData == null || adData.items == null || adData.items.size() <= 0) {
      return null;
    }
    List<AdItem> list2 = adData.items;
    // The show and click URL lists come from the item's monitorUrls. If the first item is null,
    // the entry gets a null item and both lists are null.
    return new AdEntry(list2.get(0), adData.bid_id, extractField("show_url", list2.get(0) == null ? null :
        list2.get(0).monitorUrls), extractField("click_url", list2.get(0) != null ? list2.get(0).monitorUrls : null), abConfig);
  }

  /**
   * Collects the named field from each JSON object in the array. Elements that are not objects are
   * skipped, and objects without the field add "" through optString. Example:
   * [{"show_url":"a"},{"click_url":"b"}] with "show_url" gives ["a", ""]. A null or empty name, or
   * a null array, returns null; an empty array returns an empty list.
   */
  public static List<String> extractField(String name, JSONArray jsonArray) {
    if (TextUtils.isEmpty(name) || jsonArray == null) {
      return null;
    }
    List<String> list = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject optJSONObject = jsonArray.optJSONObject(i);
      if (optJSONObject != null) {
        list.add(optJSONObject.optString(name));
      }
    }
    return list;
  }

  /**
   * Id 0 returns null; any other id goes through loadDrawable, which may pick the "_n" resource,
   * and then through applyNightFilter.
   */
  public static Drawable getDrawableById(int i) {
    if (i == 0) {
      return null;
    }
    return applyNightFilter(loadDrawable(i));
  }

  /**
   * When DeviceCheck.check() is true the night color filter is set; otherwise any filter is
   * cleared, so a drawable filtered earlier is reset. Null is returned unchanged.
   */
  public static Drawable applyNightFilter(Drawable drawable) {
    if (DeviceCheck.check()) {
      if (drawable != null) {
        drawable.setColorFilter(AppUtils.getNightColorFilter());
      }
    } else if (drawable != null) {
      drawable.clearColorFilter();
    }
    return drawable;
  }

  // In night mode a resource named "<name>_n" replaces the given one when it exists.
  public static Drawable loadDrawable(int i) {
    // Id 0 is never a valid resource and would make getResourceName throw, so it returns null at
    // once.
    if (i == 0) {
      return null;
    }
    Context context = AppContext.getContext();
    Resources resources = context.getResources();
    int identifier;
    // getResourceName returns the full "package:type/entry" form, which getIdentifier accepts. For
    // example, "pkg:drawable/foo" is looked up as "pkg:drawable/foo_n", and an identifier of 0
    // means no variant exists, so the original id is kept.
    if (DeviceCheck.check() && (identifier = resources.getIdentifier(StringUtils.concat(resources.getResourceName(i), "_n"), "drawable",
        context.getPackageName())) != 0) {
      i = identifier;
    }
    if (resources != null) {
      return resources.getDrawable(i);
    }
    return null;
  }

  /**
   * True only when the reader manager's colorModeValue equals 2.
   */
  public static boolean isModeTwo() {
    return ReaderManager.getInstance(AppContext.getContext()).colorModeValue == 2;
  }

  /**
   * A null guard around EventBus.unregister.
   */
  public static void unregisterListener(Object obj) {
    if (obj == null) {
      return;
    }
    EventBus.unregister(obj);
  }

  /**
   * Registers only when both the subscriber object and the listener are non-null.
   */
  public static void registerListener(Object obj, EventListener eventListener) {
    if (obj == null || eventListener == null) {
      return;
    }
    EventBus.register(obj, eventListener);
  }

  /**
   * Animates the view's alpha from i to i2 over duration milliseconds. The ends are ints, so
   * within alpha's 0 to 1 range only full fade in (0, 1) or fade out (1, 0) can be expressed.
   */
  public static void animateAlpha(View view, int i, int i2, int duration) {
    if (view == null) {
      return;
    }
    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha",  new float[]{i, (float) i2});
    ofFloat.setDuration(duration);
    ofFloat.start();
  }

  /**
   * Interpolates between two ARGB colors with ArgbEvaluator over i3 milliseconds. Each
   * interpolated value goes to ViewBackgroundColorListener, and the callback is handed to
   * AnimatorStateListener. A null view does nothing, and exceptions are logged.
   */
  public static void animateViewColor(View view, int i, int i2, int i3, AnimationCallback callback) {
    if (view == null) {
      return;
    }
    try {
      ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), i, i2);
      ofObject.addUpdateListener(new ViewBackgroundColorListener(view));
      ofObject.addListener(new AnimatorStateListener(callback));
      ofObject.setDuration(i3);
      ofObject.start();
    } catch (Exception e) {
      AdLog.error(e.toString());
    }
  }

  /**
   * Builds a two-layer TransitionDrawable from resources i and i2 and starts it over i3
   * milliseconds. The resources are loaded directly, without the "_n" lookup or night filter.
   * Cross-fade is enabled so the first image fades out while the second fades in.
   */
  public static void crossFadeImage(ImageView imageView, int i, int i2, int i3) {
    if (imageView == null) {
      return;
    }
    try {
      Drawable[] drawableArr = new Drawable[2];
      drawableArr[0] = AppContext.getContext().getResources().getDrawable(i);
      drawableArr[1] = AppContext.getContext().getResources().getDrawable(i2);
      TransitionDrawable transitionDrawable = new TransitionDrawable(drawableArr);
      transitionDrawable.setCrossFadeEnabled(true);
      imageView.setImageDrawable(transitionDrawable);
      transitionDrawable.startTransition(i3);
    } catch (Exception e) {
      AdLog.error(e.toString());
    }
  }

  /**
   * Same color interpolation as animateViewColor, but each value goes to TextColorListener and
   * there is no completion callback.
   */
  public static void animateTextColor(TextView textView, int i, int i2, int i3) {
    if (textView == null) {
      return;
    }
    try {
      ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), i, i2);
      ofObject.addUpdateListener(new TextColorListener(textView));
      ofObject.setDuration(i3);
      ofObject.start();
    } catch (Exception e) {
      AdLog.error(e.toString());
    }
  }

  public static void setNavigationBarColor(Activity activity) {
    Window window;
    if (activity == null) {
      return;
    }
    // Runs only when SDK_INT is above 23, so API 23 itself is skipped. The color comes from
    // getColor and so follows the night variant.
    if (Build.VERSION.SDK_INT > 23 && (window = activity.getWindow()) != null) {
      window.setNavigationBarColor(getColor(R.color.GC18));
    }
  }

  /**
   * Returns 0 for id 0; otherwise it tries the "_n" color variant when DeviceCheck.check() is
   * true, in the same way as loadDrawable.
   */
  public static int getColor(int i) {
    int identifier;
    if (i == 0) {
      return 0;
    }
    Context context = AppContext.getContext();
    Resources resources = context.getResources();
    if (DeviceCheck.check() && (identifier = resources.getIdentifier(StringUtils.concat(resources.getResourceName(i), "_n"), "color",
        context.getPackageName())) != 0) {
      i = identifier;
    }
    if (resources != null) {
      return resources.getColor(i);
    }
    return 0;
  }

  /**
   * Same "_n" lookup as getColor in the color type, but it returns a ColorStateList, and null for
   * id 0.
   */
  public static ColorStateList getColorStateList(int i) {
    int identifier;
    if (i == 0) {
      return null;
    }
    Context context = AppContext.getContext();
    Resources resources = context.getResources();
    if (DeviceCheck.check() && (identifier = resources.getIdentifier(StringUtils.concat(resources.getResourceName(i), "_n"), "color",
        context.getPackageName())) != 0) {
      i = identifier;
    }
    if (resources != null) {
      return resources.getColorStateList(i);
    }
    return null;
  }

  /**
   * Turns a Uri into a file path. Document Uris from the external storage, downloads and media
   * providers are resolved by authority. Other content Uris first try the "_data" column and
   * otherwise copy the content into a temp file. Any other scheme returns uri.getPath(). A null
   * activity or Uri returns "".
   */
  public static String getFilePathFromUri(Activity activity, Uri uri) {
    if (activity == null || uri == null) {
      return "";
    }
    if (DocumentsContract.isDocumentUri(activity, uri)) {
      if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
        String documentId = DocumentsContract.getDocumentId(uri);
        String[] split = documentId.split(":");
        // Example: document id "primary:Books/a.txt" gives "<external storage>/Books/a.txt". A
        // non-primary volume leaves this branch and ends at uri.getPath().
        if ("primary".equalsIgnoreCase(split[0])) {
          return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
      } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
        // The downloads document id is parsed to a long and appended to the public downloads Uri,
        // and that row's "_data" column is queried.
        return queryDataPath(activity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
            AdUtils.parseLongId(DocumentsContract.getDocumentId(uri))), null, null);
      } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        String type = split[0];
        // The id prefix picks the image, video or audio collection, and the rest of the id is
        // matched against _id. An unknown prefix passes a null Uri, and queryDataPath ends in
        // null.
        return queryDataPath(activity, "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
            "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{
            split[1]});
      }
    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
      String queryDataPath = queryDataPath(activity, uri, null, null);
      if (!TextUtils.isEmpty(queryDataPath)) {
        return queryDataPath;
      }
      String path = uri.getPath();
      int lastIndexOf;
      // Uses the last path segment as the temp file name: "/document/123" gives "123". A path
      // without '/' gives null, and then the method returns null.
      String substring = path != null && (lastIndexOf = path.lastIndexOf('/')) != -1 ? path.substring(lastIndexOf + 1) : null;
      String result = null;
      if (!TextUtils.isEmpty(substring)) {
        String path2 = null;
        try {
          // getExternalFilesDir can return null when storage is unavailable. The resulting
          // exception is logged, path2 stays null, and the method returns null.
          path2 = AppContext.getContext().getExternalFilesDir("com.baidu.searchbox.novel").getPath() + File.separator + "temp";
          File file = new File(path2);
          if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
          }
        } catch (Exception e) {
          AdLog.error(e.toString());
        }
        if (!TextUtils.isEmpty(path2)) {
          // copy the content into a local temp file and hand out its path
          File file2 = new File(StringUtils.join(StringUtils.normalize(path2), File.separator, substring));
          // Rejects names that resolve outside the temp directory. For example, ".." resolves to
          // its parent, and the method returns null.
          if (!isInsideDir(new File(StringUtils.normalize(path2)), file2)) {
            return null;
          }
          try {
            InputStream openInputStream = activity.getContentResolver().openInputStream(uri);
            if (openInputStream != null) {
              // FileOutputStream truncates an existing file, so two Uris ending in the same
              // segment share one temp file, and the later copy replaces the earlier.
              FileOutputStream fileOutputStream = new FileOutputStream(file2);
              copyStream(openInputStream, fileOutputStream);
              openInputStream.close();
              fileOutputStream.close();
            }
          } catch (Exception e) {
            AdLog.error(e.toString());
            // A failed copy removes the partial file, so no half-written path is ever returned
            // from this branch.
            file2.delete();
            return null;
          }
          result = file2.getAbsolutePath();
        }
      }
      return result;
    }
    return uri.getPath();
  }

  /**
   * Compares canonical paths, which resolve ".." and links. A separator is appended to the base so
   * a sibling shares no prefix: with base /x/temp, "/x/temp2/f" fails because it does not start
   * with "/x/temp/". An IOException while resolving counts as outside.
   */
  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      String target = file.getCanonicalPath();
      return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Queries only the "_data" column with the given selection and arguments, and returns the first
   * row's value. It returns null for a null or empty cursor, a missing column
   * (getColumnIndexOrThrow throws) or any other exception. The finally block closes the cursor on
   * every path, including the early returns.
   */
  public static String queryDataPath(Context context, Uri uri, String str, String[] strArr) {
    Cursor cursor;
    String[] strArr2 = {"_data"};
    cursor = null;
    try {
      try {
        cursor = context.getContentResolver().query(uri, strArr2, str, strArr, null);
        if (cursor == null || !cursor.moveToFirst()) {
          return null;
        }
        return cursor.getString(cursor.getColumnIndexOrThrow("_data"));

      } catch (Exception e) {
        AdLog.error(e.toString());
        return null;
      }

    } finally {
      AppUtils.closeQuietly(cursor);
    }
  }

  /**
   * One 2048-byte array serves as both the read buffer and the size of both buffered wrappers. The
   * loop ends when read returns -1, and the output is flushed before closing. Closing the wrappers
   * also closes the streams passed in. An IOException is printed and not rethrown; any other
   * Throwable is rethrown after both wrappers are closed.
   */
  public static void copyStream(InputStream inputStream, OutputStream outputStream) {
    byte[] buffer = new byte[2048];
    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, buffer.length);
    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, buffer.length);
    try {
      while (true) {
        int read = bufferedInputStream.read(buffer, 0, buffer.length);
        if (read == -1) {
          break;
        }
        bufferedOutputStream.write(buffer, 0, read);
      }
      bufferedOutputStream.flush();
      try {
        bufferedOutputStream.close();

      } catch (IOException e) {
        e.getMessage();
      }
      try {

        bufferedInputStream.close();
      } catch (IOException e2) {
        e2.getMessage();
      }
    } catch (IOException e3) {
      e3.printStackTrace();
      try {
        bufferedOutputStream.close();

      } catch (IOException e4) {
        e4.getMessage();
      }
      try {

        bufferedInputStream.close();
      } catch (IOException e5) {
        e5.getMessage();
      }
    } catch (Throwable th) {
      try {
        bufferedOutputStream.close();
      } catch (IOException e6) {
        e6.getMessage();
      }
      try {
        bufferedInputStream.close();
      } catch (IOException e7) {
        e7.getMessage();
      }
      throw th;
    }
  }

  /**
   * True only when the class name of ReaderHost.getCurrent() equals one fixed name. Any exception,
   * such as a missing current reader, leaves the result false.
   */
  public static boolean isFbReaderActive() {
    boolean z = false;
    try {
      z = "org.velnonor.android.fbreader.FBReader".equals(ReaderHost.getCurrent().getClass().getName());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return z;
  }

  /**
   * Merges server shelf data into local storage. With a non-empty uid, z chooses between only
   * updating books and a full merge. The full merge adds books, deletes ids and may clear the
   * user's stored shelf string. Books in newBooks that are not on the cached shelf are inserted.
   * Finally ShelfStore reloads, and reading progress is saved for synced books not yet in the
   * cache.
   */
  public static void syncShelfBooks(ShelfSyncData shelfSyncData, boolean z) {
    boolean z2;
    if (shelfSyncData == null) {
      return;
    }
    if (!TextUtils.isEmpty(AdUtils.getUid())) {
      if (z) {
        if (shelfSyncData.books != null && !shelfSyncData.books.isEmpty()) {
          ShelfManager.updateBooks(shelfSyncData.books);
        }
      } else {
        ShelfManager.addBooks(shelfSyncData.books);
        if (shelfSyncData.deleteIds != null && !shelfSyncData.deleteIds.isEmpty()) {
          ShelfManager.deleteBookIds(shelfSyncData.deleteIds);
        }
        int sortType = BookProgressStore.getInstance().getSortType();
        int bookFlag = AdUtils.toBookFlag(shelfSyncData.shelfType);
        // Clears the stored shelf string and logs a stat only when a sort type is stored (not 0),
        // it differs from the flag derived from shelfType, and no books are pending.
        if (!(sortType == 0 || sortType == bookFlag || ShelfManager.hasPendingBooks())) {
          AppUtils.logStat("novel", "show", "shelf", "tuodi", (String) null, (String) null, (String) null);
          SpHolder.getInstance("NOVEL_SP_BOOK_SHELF").putString(AppUtils.getUserKey(), "");
        }
      }
    }
    if (shelfSyncData.newBooks != null && shelfSyncData.newBooks.size() > 0) {
      // The cached shelf list is read once before the loop, and each new book is matched against
      // it by bookId.
      ArrayList<BookInfo> books = ShelfDataManager.getInstance().getBooks();
      for (BookInfo bookInfo : shelfSyncData.newBooks) {
        if (books.size() > 0) {
          Iterator<BookInfo> it = books.iterator();
          while (true) {
            if (it.hasNext()) {
              if (it.next().bookId == bookInfo.bookId) {
                z2 = true;
                break;
              }
            } else {
              z2 = false;
              break;
            }
          }
        } else {
          z2 = false;
        }
        List<String> arrayList = new ArrayList<>();
        // Only books absent from the cache are inserted with shelfState 1 and marked selected.
        // report still runs for every new book, with an empty list for books already present.
        if (!z2) {
          ShelfTracker.getInstance().flush();
          BookProgressStore.getInstance().setSelected(bookInfo.bookId, true);
          arrayList.add(String.valueOf(bookInfo.bookId));
          bookInfo.shelfState = 1;
          BookDao.getInstance(AppContext.getContext()).insertBook(bookInfo, false);
          BookUtils.refreshShelf();
        }
        ShelfTracker.getInstance().report(arrayList);
      }
    }
    ShelfStore.getInstance(AppContext.getContext()).loadBooks();
    // Example: bookId 42 with lastReadTime 1700 checks the key buildKey("42", "1700"). Progress is
    // saved and syncFlag set to 1 only when that key is uncached and lastReadTime is positive.
    for (int i = 0; shelfSyncData.books != null && i < shelfSyncData.books.size(); i++) {
      long j = shelfSyncData.books.get(i).bookId;
      if (shelfSyncData.books != null) {
        BookInfo bookInfo2 = shelfSyncData.books.get(i);
        try {
          if (!CacheChecker.getInstance().isCached(BookUtils.buildKey(j + "", bookInfo2.lastReadTime + "")) && bookInfo2.lastReadTime > 0) {
            BookProgressStore.getInstance().saveProgress(bookInfo2);
            bookInfo2.syncFlag = 1;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static boolean isSupported() {
    return true;
  }

  /**
   * All records live as one JSON object string under "key_book_data", keyed by str. optString
   * returns the entry as text whether it is stored as a string or a nested object, and that text
   * is parsed into a BookRecord. It returns null when the store is empty, the key is absent or
   * parsing fails.
   */
  public static BookRecord getBookRecord(String str) {
    SharedPreferences sharedPreferences = SpHolder.getInstance("NOVEL_SP_BOOK_DATA").prefs;
    String string = sharedPreferences != null ? sharedPreferences.getString("key_book_data", "") : "";
    if (TextUtils.isEmpty(string)) {
      return null;
    }
    try {
      String optString = new JSONObject(string).optString(str);
      BookRecord bookRecord = null;
      if (!TextUtils.isEmpty(optString)) {
        try {
          bookRecord = new JsonParser().fromJson(optString, BookRecord.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return bookRecord;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns the stored JSON array under "key_legal_reader_tts_config". The built-in default is a
   * four-entry voice array, and the same text is returned when the preferences object is null.
   */
  public static String getLegalTtsConfig() {
    SharedPreferences sharedPreferences = SpHolder.getInstance("NOVEL_SP_TTS").prefs;
    if (sharedPreferences != null) {
      return sharedPreferences.getString("key_legal_reader_tts_config",
          "[\n    {\n        \"display_name\": \"精品男声\",\n        \"display_name_off\": \"精品男声\",\n        \"online_id\": 4003,"
              + "\n        \"model_name\": \"yyjw\",\n        \"ext\": {\n            \"ubc_source_online\": \"on_select_man\","
              + "\n            \"ubc_source_offline\": \"off_select_man\"\n        }\n    },\n    {\n        \"display_name\": \"甜美女声\","
              + "\n        \"display_name_off\": \"甜美女声\",\n        \"online_id\": 4100,\n        \"model_name\": \"gezi\","
              + "\n        \"ext\": {\n            \"ubc_source_online\": \"on_sweet_woman\","
              + "\n            \"ubc_source_offline\": \"off_sweet_woman\"\n        }\n    },\n    {\n        \"display_name\": \"情感男声\","
              + "\n        \"display_name_off\": \"标准男声\",\n        \"online_id\": 6121,\n        \"model_name\": \"junhao\","
              + "\n        \"ext\": {\n            \"ubc_source_online\": \"on_qinggan_man\","
              + "\n            \"ubc_source_offline\": \"off_qinggan_man\",\n            \"use_multi_split\": 1\n        }\n    },"
              + "\n    {\n        \"display_name\": \"标准女声\",\n        \"display_name_off\": \"标准女声\",\n        \"online_id\": 4118,"
              + "\n        \"model_name\": \"duxiaolu\",\n        \"ext\": {\n            \"ubc_source_online\": \"on_standard_woman\","
              + "\n            \"ubc_source_offline\": \"off_standard_woman\"\n        }\n    }\n]");
    }
    return "[\n    {\n        \"display_name\": \"精品男声\",\n        \"display_name_off\": \"精品男声\",\n        \"online_id\": 4003,\n        \"model_name\": \"yyjw\",\n        \"ext\": {\n            \"ubc_source_online\": \"on_select_man\"," +
        "\n            \"ubc_source_offline\": \"off_select_man\"\n        }\n    },\n    {\n        \"display_name\": \"甜美女声\"," +
        "\n        \"display_name_off\": \"甜美女声\",\n        \"online_id\": 4100," +
        "\n        \"model_name\": \"gezi\",\n        \"ext\": {\n            \"ubc_source_online\": \"on_sweet_woman\"," +
        "\n            \"ubc_source_offline\": \"off_sweet_woman\"\n        }\n    },\n    {\n        \"display_name\": \"情感男声\"," +
        "\n        \"display_name_off\": \"标准男声\",\n        \"online_id\": 6121,\n        \"model_name\": \"junhao\"," +
        "\n        \"ext\": {\n            \"ubc_source_online\": \"on_qinggan_man\"," +
        "\n            \"ubc_source_offline\": \"off_qinggan_man\",\n            \"use_multi_split\": 1\n        }\n    }," +
        "\n    {\n        \"display_name\": \"标准女声\",\n        \"display_name_off\": \"标准女声\",\n        \"online_id\": 4118," +
        "\n        \"model_name\": \"duxiaolu\",\n        \"ext\": {\n            \"ubc_source_online\": \"on_standard_woman\"," +
        "\n            \"ubc_source_offline\": \"off_standard_woman\"\n        }\n    }\n]";
  }

  /**
   * Same lookup as getLegalTtsConfig under another key. Its built-in default differs only in the
   * third voice entry: another online_id and ext values, and no use_multi_split field.
   */
  public static String getEncodedTtsConfig() {
    SharedPreferences sharedPreferences = SpHolder.getInstance("NOVEL_SP_TTS").prefs;
    if (sharedPreferences != null) {
      return sharedPreferences.getString("key_encode_reader_tts_config",
          "[\n    {\n        \"display_name\": \"精品男声\",\n        \"display_name_off\": \"精品男声\",\n        \"online_id\": 4003," +
              "\n        \"model_name\": \"yyjw\",\n        \"ext\": {\n            \"ubc_source_online\": \"on_select_man\"," +
              "\n            \"ubc_source_offline\": \"off_select_man\"\n        }\n    },\n    {\n        \"display_name\": \"甜美女声\"," +
              "\n        \"display_name_off\": \"甜美女声\",\n        \"online_id\": 4100,\n        \"model_name\": \"gezi\"," +
              "\n        \"ext\": {\n            \"ubc_source_online\": \"on_sweet_woman\"," +
              "\n            \"ubc_source_offline\": \"off_sweet_woman\"\n        }\n    },\n    {\n        \"display_name\": \"标准男声\"," +
              "\n        \"display_name_off\": \"标准男声\",\n        \"online_id\": 4121,\n        \"model_name\": \"junhao\"," +
              "\n        \"ext\": {\n            \"ubc_source_online\": \"on_standard_man\"," +
              "\n            \"ubc_source_offline\": \"off_standard_man\"\n        }\n    },\n    {\n        \"display_name\": \"标准女声\"," +
              "\n        \"display_name_off\": \"标准女声\",\n        \"online_id\": 4118,\n        \"model_name\": \"duxiaolu\"," +
              "\n        \"ext\": {\n            \"ubc_source_online\": \"on_standard_woman\"," +
              "\n            \"ubc_source_offline\": \"off_standard_woman\"\n        }\n    }\n]");
    }
    return "[\n    {\n        \"display_name\": \"精品男声\",\n        \"display_name_off\": \"精品男声\",\n        \"online_id\": 4003,"
        + "\n        \"model_name\": \"yyjw\",\n        \"ext\": {\n            \"ubc_source_online\": \"on_select_man\","
        + "\n            \"ubc_source_offline\": \"off_select_man\"\n        }\n    },\n    {\n        \"display_name\": \"甜美女声\","
        + "\n        \"display_name_off\": \"甜美女声\",\n        \"online_id\": 4100,\n        \"model_name\": \"gezi\","
        + "\n        \"ext\": {\n            \"ubc_source_online\": \"on_sweet_woman\","
        + "\n            \"ubc_source_offline\": \"off_sweet_woman\"\n        }\n    },\n    {\n        \"display_name\": \"标准男声\","
        + "\n        \"display_name_off\": \"标准男声\",\n        \"online_id\": 4121,\n        \"model_name\": \"junhao\","
        + "\n        \"ext\": {\n            \"ubc_source_online\": \"on_standard_man\","
        + "\n            \"ubc_source_offline\": \"off_standard_man\"\n        }\n    },\n    {\n        \"display_name\": \"标准女声\","
        + "\n        \"display_name_off\": \"标准女声\",\n        \"online_id\": 4118,\n        \"model_name\": \"duxiaolu\","
        + "\n        \"ext\": {\n            \"ubc_source_online\": \"on_standard_woman\","
        + "\n            \"ubc_source_offline\": \"off_standard_woman\"\n        }\n    }\n]";
  }

  public static String getSharedText(Intent intent) {
    // Handles only intents whose type is exactly "text/plain" and that carry a data Uri. It
    // returns a file path for that Uri, not the shared text, and returns "" when there is no top
    // activity.
    if (intent != null && !TextUtils.isEmpty(intent.getType()) && "text/plain".equals(intent.getType()) && intent.getData() != null) {
      try {
        return getFilePathFromUri(AppUtils.getTopActivity(), intent.getData());
      } catch (Exception e) {
        AdLog.error(e.toString());
      }
    }
    return null;
  }

  /**
   * Overwrites both static fields on every call. If the uppercased Build.DISPLAY contains the
   * marker, romName becomes that marker and romDisplay keeps the full string. Otherwise romDisplay
   * becomes "unknown" and romName is the uppercased manufacturer, for example "abc" gives "ABC".
   */
  public static String getRomName() {
    romDisplay = Build.DISPLAY;
    if (romDisplay.toUpperCase().contains("FLYME")) {
      romName = "FLYME";
    } else {
      romDisplay = "unknown";
      romName = Build.MANUFACTURER.toUpperCase();
    }
    return romName;
  }

  public static String getSystemProperty(String str) {
    BufferedReader bufferedReader = null;
    try {
      // exec(String) splits the command on whitespace, so a key containing spaces becomes several
      // getprop arguments. Only the first output line is returned, or null if there is none. An
      // IOException is logged and returns null, and the finally block closes the reader again,
      // which has no effect on an already closed reader.
      Process exec = Runtime.getRuntime().exec("getprop " + str);
      bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
      String readLine = bufferedReader.readLine();
      bufferedReader.close();
      return readLine;
    } catch (IOException e) {
      Log.e("Rom", "Unable to read prop " + str, e);
      return null;
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
