package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's banner controller. */
public interface NGABannerController extends NGAdController {
}
