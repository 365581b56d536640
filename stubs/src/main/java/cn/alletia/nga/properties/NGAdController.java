package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's controller of a ready ad. */
public interface NGAdController {
    void showAd();

    void closeAd();
}
