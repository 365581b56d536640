package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's interstitial listener. */
public interface NGAInsertListener extends NGAdListener {
}
