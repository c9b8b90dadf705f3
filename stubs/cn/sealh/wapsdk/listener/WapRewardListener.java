// Stand-in for the cn.sealh wap SDK's reward listener: success once the page was read, or an error.
package cn.sealh.wapsdk.listener;

public interface WapRewardListener {
    void onSuccess();

    void onError(int code, String message);
}
