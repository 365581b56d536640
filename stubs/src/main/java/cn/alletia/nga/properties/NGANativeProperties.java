package cn.alletia.nga.properties;

import android.app.Activity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK's native request ("appId" and "posId" in the params): its list holds
 * one ad, whose exposure is its show.
 */
public class NGANativeProperties extends NGAProperties<NGANativeListener> {

    public NGANativeProperties(Activity activity, Map<String, Object> params) {
        super(activity, (String) params.get("appId"), (String) params.get("posId"), null);
    }

    @Override
    NGAdController newController() {
        final NGANativeAdData data = new NGANativeAdData(this);
        return new NGANativeController() {
            @Override
            public List<NGANativeAdData> getAdList() {
                return Collections.singletonList(data);
            }

            @Override
            public void showAd() {
                // A native ad is shown by the app's own views; exposure reports it.
            }

            @Override
            public void closeAd() {
                if (data.exposed) {
                    data.exposed = false;
                    listener.onCloseAd();
                }
            }
        };
    }
}
