package cn.alletia.nga.properties;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in part of the ad SDK: an ad shown as a plain coloured placeholder that names its kind, in
 * the request's container or, without one, over the activity's content.
 * showAd reports onShowAd, closeAd onCloseAd once shown, and a click on it onClickAd.
 */
class PlaceholderAd implements NGAdController {

    private final NGAProperties<?> properties;
    private final ViewGroup container;
    private final ViewGroup.LayoutParams params;
    private final TextView view;
    boolean showing;

    PlaceholderAd(NGAProperties<?> properties, String word, int color, ViewGroup.LayoutParams params) {
        this.properties = properties;
        this.container = properties.container != null
                ? properties.container : properties.activity.findViewById(android.R.id.content);
        this.params = params;
        view = new TextView(properties.activity);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setOnClickListener(v -> properties.listener.onClickAd());
    }

    PlaceholderAd(NGAProperties<?> properties, String word, int color) {
        this(properties, word, color, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showAd() {
        if (!showing) {
            showing = true;
            container.addView(view, params);
            properties.listener.onShowAd();
        }
    }

    @Override
    public void closeAd() {
        if (showing) {
            showing = false;
            container.removeView(view);
            properties.listener.onCloseAd();
        }
    }
}
