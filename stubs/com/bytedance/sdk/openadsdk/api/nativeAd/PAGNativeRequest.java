// Stand-in for the Pangle native request.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
}
