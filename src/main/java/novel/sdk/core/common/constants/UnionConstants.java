/*
 * Holds the SDK's constants as static finals shared across the code.
 */
package novel.sdk.core.common.constants;

public class UnionConstants {
    /** Version of this SDK, sent with every statistic as union_sdkver. */
    public static final String SDK_VERSION = "1.0";
}
