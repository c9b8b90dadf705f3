package com.zj.zjsdkplug.internal.page;

/**
 * A page ActivityLauncher opens in ZjExtActivity; the first commit holds nothing of its content,
 * so it shows an empty page.
 */
public class SearchPage extends FragmentHostActivity {
}
