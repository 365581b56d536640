package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's banner listener. */
public interface NGABannerListener extends NGAdListener {
}
