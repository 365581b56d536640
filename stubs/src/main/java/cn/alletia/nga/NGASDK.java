package cn.alletia.nga;

import android.content.Context;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

/**
 * Stand-in for the ad SDK (an ad service, not rebuilt here): init and ad loading, with plain
 * placeholder ads.
 */
public interface NGASDK {

    interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    void init(Context context, Map<String, Object> config, InitCallback callback);

    void loadAd(NGAProperties<?> properties);
}
