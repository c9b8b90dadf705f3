package com.zj.zjsdkplug.internal.ui;

import com.zj.zjsdkplug.internal.page.FragmentHostActivity;

/**
 * A page ActivityLauncher opens in ZjExtActivity; the first commit holds nothing of its content,
 * so it shows an empty page.
 */
public class SettingsPage extends FragmentHostActivity {
}
