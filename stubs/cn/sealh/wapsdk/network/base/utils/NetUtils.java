// Stand-in for the cn.sealh wap SDK's request helper: a() fills the common request params.
package cn.sealh.wapsdk.network.base.utils;

import java.util.Map;

public class NetUtils {
    public static final String VERSION = "stand-in";

    public static void a(Map<String, Object> params) {
        // This stub adds only a fixed version entry, while the SDK's helper fills in the common
        // request params.
        params.put("version", VERSION);
    }
}
