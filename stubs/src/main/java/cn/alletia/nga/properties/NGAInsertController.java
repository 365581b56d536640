package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's interstitial controller. */
public interface NGAInsertController extends NGAdController {
    void cancelAd();
}
