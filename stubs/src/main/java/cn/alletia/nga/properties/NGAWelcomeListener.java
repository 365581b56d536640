package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's splash listener. */
public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long tickTime);
}
