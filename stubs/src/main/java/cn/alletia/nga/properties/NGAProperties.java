package cn.alletia.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's ad request. Loading reports onRequestAd, then onErrorAd when the app
 * id or position id is empty, else onReadyAd with the ad's controller.
 */
public abstract class NGAProperties<L extends NGAdListener> {

    static final int ERROR_EMPTY_ID = 1001;

    final Activity activity;
    final String appId;
    final String posId;
    final ViewGroup container;
    final Handler handler = new Handler(Looper.getMainLooper());
    L listener;

    NGAProperties(Activity activity, String appId, String posId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.container = container;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onRequestAd();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            listener.onErrorAd(ERROR_EMPTY_ID, "appId or posId is empty");
        } else {
            listener.onReadyAd(newController());
        }
    }

    abstract NGAdController newController();

    int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
