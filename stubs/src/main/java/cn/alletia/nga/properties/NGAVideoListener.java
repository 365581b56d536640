package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's rewarded video listener. */
public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
