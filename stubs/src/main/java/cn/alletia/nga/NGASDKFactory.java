/*
 * One shared SDK: init only checks that appId is non-empty, and loadAd just calls
 * properties.load().
 */
package cn.alletia.nga;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

/**
 * Stand-in for the ad SDK's factory: init succeeds when the config's "appId" is not empty.
 */
public class NGASDKFactory {

    private static final NGASDK SDK = new NGASDK() {
        @Override
        public void init(Context context, Map<String, Object> config, InitCallback callback) {
            if (TextUtils.isEmpty((CharSequence) config.get("appId"))) {
                callback.fail(new IllegalArgumentException("appId is empty"));
            } else {
                callback.success();
            }
        }

        @Override
        public void loadAd(NGAProperties<?> properties) {
            properties.load();
        }
    };

    public static NGASDK getNGASDK() {
        return SDK;
    }
}
