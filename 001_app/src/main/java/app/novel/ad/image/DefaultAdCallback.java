package app.novel.ad.image;

import app.novel.ad.UnionStatsService;

/**
 * UnionStatsService 的默认空实现
 */
public class DefaultAdCallback implements UnionStatsService {
}
