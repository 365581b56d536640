package cn.alletia.nga.properties;

import java.util.List;

/** Stand-in for the ad SDK's native ad controller. */
public interface NGANativeController extends NGAdController {
    List<NGANativeAdData> getAdList();
}
