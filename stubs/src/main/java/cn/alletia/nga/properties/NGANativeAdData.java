package cn.alletia.nga.properties;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad: its images are the plain placeholders shipped beside this
 * class.
 */
public class NGANativeAdData {

    private final NGANativeProperties properties;
    boolean exposed;

    NGANativeAdData(NGANativeProperties properties) {
        this.properties = properties;
    }

    public String getTitle() {
        return "占位广告";
    }

    public String getDesc() {
        return "广告位 " + properties.posId;
    }

    public float getRating() {
        return 4.5f;
    }

    public String getButtonText() {
        return "查看";
    }

    public String getIconUrl() {
        return image("icon.png");
    }

    public List<String> getImgList() {
        return Collections.singletonList(image("image.png"));
    }

    public String getAdLogo() {
        return image("logo.png");
    }

    /** The app reports that the ad's view is on screen; a click on it then reports onClickAd. */
    public void exposure(View view) {
        view.setOnClickListener(v -> properties.listener.onClickAd());
        exposed = true;
        properties.listener.onShowAd();
    }

    private static String image(String name) {
        return NGANativeAdData.class.getResource(name).toString();
    }
}
