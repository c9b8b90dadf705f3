// Stand-in marking the Baidu ad SDK as present.
package com.baidu.mobads.sdk.api;

public class BDAdConfig {
}
