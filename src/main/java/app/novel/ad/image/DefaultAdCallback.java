package app.novel.ad.image;

import novel.sdk.core.UnionStatsService;

/**
 * UnionStatsService 的默认空实现
 */
public class DefaultAdCallback implements UnionStatsService {
}
