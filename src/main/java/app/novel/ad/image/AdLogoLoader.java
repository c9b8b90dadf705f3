/*
 * Maps a fixed image key to a bundled drawable id and a remote image URL, then asks the shared
 * ImageLoader to fetch that URL. loadAdLogo covers shelf, dialog and reader-notice artwork keys,
 * and loadVipLogo covers VIP button and background keys. Each method hands the load to its own
 * callback class, along with the target view and resources. Unknown keys get the id -1 and a null
 * URL, and the method returns without loading anything. Keys must match the case strings exactly,
 * because a string switch compares whole strings and is case-sensitive.
 */
package app.novel.ad.image;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.example.novelaarmerge.R;

import app.novel.ad.base.imageloader.ImageLoader;
import app.novel.ad.flavor.HostFlavor;

public class AdLogoLoader {

    /**
     * key must not be null, because a string switch calls hashCode on it and a null key throws
     * NullPointerException.
     */
    public void loadAdLogo(final Context context, final Resources resources, final View view, String key){
        // Both locals are final and assigned exactly once on every branch, so the compiler checks
        // that each case sets both a URL and a drawable id.
        final String url;

        final int logoResId;

        // Day and night variants are separate keys. The caller picks the variant, and this method
        // does no theme detection of its own.
        switch (key){
            case "novel_add_to_shelf_night": {
                HostFlavor flavor = HostFlavor.WANGMENG;
                logoResId = R.drawable.novel_add_to_shelf_wangmeng_night;
                url = "https://images.example/night_shelf.png";
                break;
            }
            case "novel_add_to_shelf_light": {
                HostFlavor flavor = HostFlavor.WANGMENG;
                logoResId = R.drawable.novel_add_to_shelf_wangmeng_light;
                url = "https://images.example/shefl_day.png";
                break;
            }
            case "novel_shelf_group_guide_pic":
                logoResId = R.drawable.novel_shelf_group_guide_pic;
                url = "https://images.example/496da91ea335.png";
                break;
            case "novel_shelf_position_guide_pic":
                logoResId = R.drawable.novel_shelf_position_guide_pic;
                url = "https://images.example/7def32c63b34.png";
                break;
            case "novel_buy_free_ad_auth_dialog_logo":
                logoResId = R.drawable.novel_buy_free_ad_auth_dialog_logo;
                url = "https://images.example/eff3af377963.png";
                break;
            case "novel_download_chapters_vip_bg":
                logoResId = R.drawable.novel_download_chapters_vip_bg;
                url = "https://images.example/novel_download_chapters_vip_bg.png";
                break;
            case "novel_voice_open_vip_bg":
                logoResId = R.drawable.novel_voice_open_vip_bg;
                url = "https://images.example/novel_voice_open_vip_bg.9.png";
                break;
            case "novel_voice_open_vip_bg_night":
                logoResId = R.drawable.novel_voice_open_vip_bg;
                url = "https://images.example/novel_voice_open_vip_bg_night.9.png";
                break;
            case "novel_31_day_read_privilege_dialog_bg":
                logoResId = R.drawable.novel_31_day_read_privilege_dialog_bg;
                url = "https://images.example/ad454f0055e1.png";
                break;
            case "novel_31_day_read_privilege_dialog_bg_night":
                logoResId = R.drawable.novel_31_day_read_privilege_dialog_bg_night;
                url = "https://images.example/9befd0d859a1.png";
                break;
            case "novel_bg_reader_top_notice_view_vip_day":
                logoResId = R.drawable.novel_bg_reader_top_notice_view_vip_day;
                url = "https://images.example/064abf01f693.png";
                break;
            case "novel_bg_reader_top_notice_view_gift_reward_day":
                logoResId = R.drawable.novel_bg_reader_top_notice_view_gift_reward_day;
                url = "https://images.example/98eb17aea785.png";
                break;
            // Any key not listed above lands here, including an empty string or a key from
            // loadVipLogo's set.
            default:
                logoResId = -1;
                url = null;
                break;
        }

        // Every listed case sets both values, so only the default branch stops here.
        if (logoResId == -1 || url == null){
            return;
        }

        // Nothing is applied to view in this method. The view and resources go to
        // AdLogoLoadCallback, which receives whatever the loader delivers, and this method returns
        // nothing.
        ImageLoader.getInstance().loadImage(context, url, new AdLogoLoadCallback(this, view, resources));
    }

    /**
     * Uses the same key-to-URL lookup as loadAdLogo, but for a separate set of keys. A key from
     * loadAdLogo's set is not recognised here and loads nothing.
     */
    public void loadVipLogo(final Context context, final Resources resources, final View view, String key){
        final String url;

        final int logoResId;

        switch (key){
            case "bg_round_buttong":
                logoResId = R.drawable.bg_round_buttong;
                url = "https://images.example/bg_round_buttong.png";
                break;
            case "bg_charge_vip":
                logoResId = R.drawable.bg_charge_vip;
                url = "https://images.example/bg_charge_vip.png";
                break;
            case "novel_vip_remind_time_bg":
                logoResId = R.drawable.novel_vip_remind_time_bg;
                url = "https://images.example/novel_vip_remind_time_bg.png";
                break;
            case "novel_vip_remind_time_bg_night":
                logoResId = R.drawable.novel_vip_remind_time_bg_night;
                url = "https://images.example/novel_vip_remind_time_bg_night.png";
                break;
            case "novel_bg_reader_top_notice_view_800_day":
                logoResId = R.drawable.novel_bg_reader_top_notice_view_800_day;
                url = "https://images.example/novel_bg_reader_top_notice_view_800_day.png";
                break;
            case "novel_bg_reader_top_notice_view_baoyue_day":
                logoResId = R.drawable.novel_bg_reader_top_notice_view_baoyue_day;
                url = "https://images.example/novel_bg_reader_top_notice_view_baoyue_day.png";
                break;
            default:
                logoResId = -1;
                url = null;
                break;
        }

        // As in loadAdLogo, only an unmatched key reaches this return.
        if (logoResId == -1 || url == null){
            return;
        }

        // Results for this key set go through VipLogoLoadCallback rather than AdLogoLoadCallback.
        ImageLoader.getInstance().loadImage(context, url, new VipLogoLoadCallback(this, view, resources));
    }
}
