package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's splash request: once ready, it shows a placeholder in the container,
 * ticks once a second for 3 s, then closes.
 */
public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {

    static final long SHOW_MS = 3000;

    private PlaceholderAd ad;

    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }

    @Override
    NGAdController newController() {
        ad = new PlaceholderAd(this, "开屏广告", 0xFF1E3A8A);
        return ad;
    }

    @Override
    public void load() {
        super.load();
        if (ad != null) {
            ad.showAd();
            tick(SHOW_MS);
        }
    }

    private void tick(long left) {
        handler.postDelayed(() -> {
            if (ad.showing) {
                listener.onTimeTickAd(left - 1000);
                if (left - 1000 > 0) {
                    tick(left - 1000);
                } else {
                    ad.closeAd();
                }
            }
        }, 1000);
    }
}
