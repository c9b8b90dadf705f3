/*
 * Runnable that releases the TTS engine and then initialises it again with the class of the reward
 * manager's host.
 */
package app.tts.model.listener;

import app.reader.control.TtsEngineHolder;

public class ReleaseTask implements Runnable {


    @Override
    public void run() {
        //销毁引擎
        TtsEngineHolder.getInstance().release();
        //重新初始化

        TtsEngineHolder.getInstance().init(TtsRewardManager.host.getClass());
    }

    public ReleaseTask(TtsRewardManager owner) {
    }
}
