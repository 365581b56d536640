package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's interstitial request: shown over the activity's content when no
 * container is given.
 */
public class NGAInsertProperties extends NGAProperties<NGAInsertListener> {

    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }

    @Override
    NGAdController newController() {
        class Insert extends PlaceholderAd implements NGAInsertController {
            Insert() {
                super(NGAInsertProperties.this, "插屏广告", 0xFF6B21A8);
            }

            @Override
            public void cancelAd() {
                // The stand-in loads at once, so no request is left to cancel.
            }
        }
        return new Insert();
    }
}
