/*
 * Handler tied to the main looper that passes each message's what and obj to a Listener on the
 * main thread. The callback returns true, so any handleMessage override on this handler is never
 * reached.
 */
package com.zj.zjsdkplug.internal.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

public class MainThreadHandler extends Handler {

    public static final int MSG_SUCCESS = 0;
    public static final int MSG_FAILURE = 1;

    public @interface MessageType {
    }

    public interface Listener {
        void onMessage(@MessageType int what, Object msg);
    }

    public MainThreadHandler(@NonNull final Listener listener) {
        super(Looper.getMainLooper(), new Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                listener.onMessage(msg.what, msg.obj);
                return true;
            }
        });
    }


}
