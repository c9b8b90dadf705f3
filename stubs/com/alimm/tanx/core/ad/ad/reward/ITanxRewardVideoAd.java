// Stand-in for the Tanx reward video as its callbacks name it.
package com.alimm.tanx.core.ad.ad.reward;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxRewardVideoAd extends ITanxAd {
}
