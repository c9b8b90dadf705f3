/*
 * Calls Dsp.init with the plugin's context and the app id from the config, passing null as the
 * third argument; async is ignored.
 */
package com.zj.zjsdkplug.internal.initializer;

import android.support.annotation.NonNull;

import com.garlaren.dsp.Dsp;
import com.zj.zjsdkplug.internal.appconfig.AppConfig;
import com.zj.zjsdkplug.internal.context.SdkManager;

/**
 * Starts the own DSP SDK (platform "zj"), whose load manager the DSP loaders use.
 */
public class DspInitializer extends SdkInitializer {
    @Override
    public void init(@NonNull AppConfig appConfig, boolean async) {
        Dsp.init(SdkManager.getInstance().getContext(), appConfig.appId, null);
    }
}
