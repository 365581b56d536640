package cn.alletia.nga.properties;

import java.util.Map;

/** Stand-in for the ad SDK's native ad listener. */
public interface NGANativeListener extends NGAdListener {
    void onAdStatusChanged(NGANativeAdData data, int status, Map<String, String> extra);
}
