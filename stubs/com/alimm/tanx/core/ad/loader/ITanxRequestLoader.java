// Stand-in for the Tanx request callbacks.
package com.alimm.tanx.core.ad.loader;

import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxRequestLoader {

    interface ITanxRequestListener<T> {
        void onSuccess(List<T> ads);

        void onError(TanxError error);

        void onTimeOut();
    }

    interface OnBiddingListener<T> {
        void onResult(List<T> ads);
    }
}
