package cn.alletia.nga.properties;

/** Stand-in for the ad SDK's rewarded video controller. */
public interface NGAVideoController extends NGAdController {
}
