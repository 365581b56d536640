package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's rewarded video request: shown over the activity's content, it
 * reports onCompletedAd 15 s after showAd unless closed before.
 */
public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {

    static final long PLAY_MS = 15000;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId, null);
    }

    @Override
    NGAdController newController() {
        class Video extends PlaceholderAd implements NGAVideoController {
            private final Runnable completed = () -> listener.onCompletedAd();

            Video() {
                super(NGAVideoProperties.this, "视频广告", 0xFF991B1B);
            }

            @Override
            public void showAd() {
                if (!showing) {
                    super.showAd();
                    handler.postDelayed(completed, PLAY_MS);
                }
            }

            @Override
            public void closeAd() {
                handler.removeCallbacks(completed);
                super.closeAd();
            }
        }
        return new Video();
    }
}
