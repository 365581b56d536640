package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the ad SDK's banner request: showAd puts a placeholder in the container. */
public class NGABannerProperties extends NGAProperties<NGABannerListener> {

    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }

    @Override
    NGAdController newController() {
        class Banner extends PlaceholderAd implements NGABannerController {
            Banner() {
                super(NGABannerProperties.this, "横幅广告", 0xFF166534,
                        new ViewGroup.LayoutParams(dp(320), dp(50)));
            }
        }
        return new Banner();
    }
}
