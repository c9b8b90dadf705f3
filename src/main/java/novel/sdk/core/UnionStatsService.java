package novel.sdk.core;

/**
 * 联盟统计服务
 */
public interface UnionStatsService {
}
