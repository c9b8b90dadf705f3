/*
 * Static helpers that turn an ad source (an @AdSourceType int) and an ad-network type code into
 * the codes, maps and pairs used when reporting bidding results to several ad SDKs. Each method is
 * a standalone mapping with no shared state, so they can be called in any order and from any
 * thread. Most results pair a winner or channel code with extra data that may be null for some
 * sources. Only buildBiddingFailInfo looks at its environment: it probes by reflection for an SDK
 * method and drops its map when that method is absent.
 */
package com.zj.zjsdkplug.internal.bidding;

import android.util.Pair;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.zj.zjsdkplug.internal.annotation.AdSourceType;

import java.util.HashMap;
import java.util.Map;

public class BiddingReporter {
    /**
     * Source 1 maps to 1, sources 2 and 3 both map to 2, source 4 maps to 10001, and any other
     * value, including 0 or negatives, yields -1.
     */
    public static int mapSdkCode(@AdSourceType int source) {
        switch (source) {
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            case 4:
                return 10001;
            default:
                return -1;
        }
    }

    /**
     * Result 1 becomes 2, results 2 and 3 both become 3, and every other input falls through to 0.
     */
    public static int mapBidResult(int result) {
        switch (result) {
            case 1:
                return 2;
            case 2:
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Only source 1 builds a reason; sources 2 and 3 give (3, null) and any other source gives (0,
     * null), so callers must handle a null second element. Example: source 1, adnType 3, ecpm 500
     * gives winnerType 2 and a reason with winEcpm 500, the case-3 name and adnType 2.
     */
    public static Pair<Integer, AdExposureFailedReason> buildExposureFailed(@AdSourceType int source, int adnType, int ecpm) {
        int winnerType = 0;
        AdExposureFailedReason reason = null;
        if (source == 1) {
            winnerType = 2;
            reason = new AdExposureFailedReason();
            reason.winEcpm = ecpm;
            String adnName;
            switch (adnType) {
                case 2:
                    adnName = "guangdiantong";
                    break;
                case 3:
                    adnName = "chuanshanjia";
                    break;
                case 4:
                    adnName = "baidu";
                    break;
                default:
                    adnName = "other";
                    break;
            }
            reason.adnName = adnName;
            // Only adnType 1 is reported as 1; every other value, including ones that fell to the
            // default name, is reported as 2.
            reason.adnType = 1 == adnType ? 1 : 2;
        } else if (source == 2) {
            winnerType = 3;
        } else if (source == 3) {
            winnerType = 3;
        }
        return new Pair<>(winnerType, reason);
    }

    /**
     * Unlike the other methods, source 3 is not grouped with 2 here: it lands in the final branch
     * together with every unknown source.
     */
    public static Map<String, Object> buildLossInfo(@AdSourceType int source, int adnType) {
        Map<String, Object> info = new HashMap<>();
        int lossReason;
        if (source == 1) {
            lossReason = WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode();
        } else if (source == 2) {
            lossReason = WindAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode();
        } else {
            lossReason = WindAdBiddingLossReason.LOSS_REASON_RETURN_ERROR.getCode();
        }
        info.put("LOSS_REASON", lossReason);
        String adnId;
        // The id strings do not follow the input order: for example 1 becomes "4" and 6 becomes
        // "1", and any unlisted type becomes "10001".
        switch (adnType) {
            case 5:
                adnId = "6";
                break;
            case 4:
                adnId = "5";
                break;
            case 1:
                adnId = "4";
                break;
            case 2:
                adnId = "3";
                break;
            case 3:
                adnId = "2";
                break;
            case 6:
                adnId = "1";
                break;
            default:
                adnId = "10001";
                break;
        }
        info.put("AND_ID", adnId);
        return info;
    }

    /**
     * The three entries are derived independently. Example: winPrice 300, bidResultCode 3,
     * merchantSource 2 gives win_price 300, lose_reason 2 and adn_id 3, because 3 falls in the
     * second result branch and 2 is neither 1 nor 4.
     */
    public static Map<String, Object> buildWinParams(int winPrice, int merchantSource, int bidResultCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("win_price", winPrice);
        int lossReason;
        if (bidResultCode == 1) {
            lossReason = 1;
        } else if (bidResultCode == 2 || bidResultCode == 3) {
            lossReason = 2;
        } else {
            lossReason = 10001;
        }
        params.put("lose_reason", lossReason);
        int mappedCode;
        if (merchantSource == 1) {
            mappedCode = 2;
        } else if (merchantSource == 4) {
            mappedCode = 1;
        } else {
            mappedCode = 3;
        }
        params.put("adn_id", mappedCode);
        return params;
    }

    /**
     * The winner code depends only on source: 1 gives 203, 2 or 3 gives 100, and anything else
     * gives 900. It is returned even when the map ends up null.
     */
    public static Pair<Integer, HashMap<String, Object>> buildBiddingFailInfo(@AdSourceType int source, int adnType, int ecpm) {
        int winnerType;
        if (source == 1) {
            winnerType = 203;
        } else if (source == 2 || source == 3) {
            winnerType = 100;
        } else {
            winnerType = 900;
        }
        HashMap<String, Object> map;
        try {
            // Only build the map when the installed SDK offers biddingFail(String, HashMap)
            Class.forName("com.baidu.mobads.sdk.api.ExpressInterstitialAd").getDeclaredMethod("biddingFail", String.class, HashMap.class);
            map = new HashMap<>();
            map.put("ecpm", ecpm);
            int mappedAdn;
            // The ecpm entry is the raw input; the adn entry remaps 1 to 4, 2 to 3, 3 to 1, 4 to
            // 2, and everything else to 5.
            if (adnType == 1) {
                mappedAdn = 4;
            } else if (adnType == 2) {
                mappedAdn = 3;
            } else if (adnType == 3) {
                mappedAdn = 1;
            } else if (adnType == 4) {
                mappedAdn = 2;
            } else {
                mappedAdn = 5;
            }
            map.put("adn", mappedAdn);
        } catch (Throwable e) {
            map = null;
        }
        return new Pair<>(winnerType, map);
    }

    /**
     * The site id starts at "1006" and changes only for sources 1, 2 and 3. The second element is
     * filled only for source 1, so sources 2, 3 and unknown sources return a null label.
     */
    public static Pair<String, String> mapAdnSource(@AdSourceType int source, int adnType) {
        String siteId = "1006";
        String adjustId = null;
        if (source == 1) {
            siteId = "1002";
            try {
                switch (adnType) {
                    case 2:
                        adjustId = "GDT";
                        break;
                    case 3:
                        adjustId = "CSJ";
                        break;
                    case 1:
                        adjustId = "KUAISHOU";
                        break;
                    case 4:
                        adjustId = "BAIDU";
                        break;
                    default:
                        // Types 6 and 21 are handled inside the default branch, so any other
                        // unlisted type, such as 5, gets "OTHER".
                        if (adnType == 6) {
                            adjustId = "SIGMOB";
                        } else if (adnType == 21) {
                            adjustId = "OCTOPUS";
                        } else {
                            adjustId = "OTHER";
                        }
                        break;
                }
            } catch (Throwable e) {
                // ignore
            }
        } else if (source == 2 || source == 3) {
            siteId = "1005";
        }
        return new Pair<>(siteId, adjustId);
    }

    /**
     * Unlike mapAdnSource, the channel name is chosen from adnType for every source, not only
     * source 1. Example: source 2 with adnType 10 gives ("104", "zs").
     */
    public static Pair<String, String> mapAdnChannel(@AdSourceType int source, int adnType) {
        String channelId = "1003";
        String channelName;
        if (source == 1) {
            channelId = "101";
        } else if (source == 2 || source == 3) {
            channelId = "104";
        }
        switch (adnType) {
            case 2:
                channelName = "gdt";
                break;
            case 3:
                channelName = "toutiao";
                break;
            case 1:
                channelName = "kuaishou";
                break;
            case 4:
                channelName = "baidu";
                break;
            default:
                if (adnType == 24) {
                    channelName = "qumeng";
                } else if (adnType == 10) {
                    channelName = "zs";
                } else if (adnType == 6) {
                    channelName = "sigmob";
                } else {
                    channelName = "other";
                }
                break;
        }
        return new Pair<>(channelId, channelName);
    }
}
