/*
 * Exercises AliAdSDK through its public calls, as a game would. Each test clears the singleton,
 * attaches a fresh Activity as the shared SDK context and sets the standard ids. It records
 * listener callbacks as "kind:type" and results as "code:msg". Ad types: the recorded loads,
 * shows, failures and most closes carry type 0, and the video close carries type 2. Each test then
 * checks how banner, interstitial, video, native and splash ads are loaded, shown, closed and
 * reloaded, and which callbacks each step produces.
 */
package com.torlavio.sdk.gg.ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.gg.IAdListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The ad plug-in as a game calls it, against the ad SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.torlavio.sdk.gg.ali"})
public class AliAdSDKTest {

    // Listener callbacks are recorded as strings such as "loaded:0" or "failed:0:1001".
    private final List<String> events = new ArrayList<>();
    // Results are recorded as "code:msg", for example "100:1".
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private AliAdSDK sdk;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance by reflection makes getInstance build a new object, so no
        // ad state carries over from an earlier test.
        Field instance = AliAdSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is set before the SDK is created, because the SDK's calls reach it through
        // the shared instance.
        MARSDK.getInstance().setContext(game);
        MARSDK.getInstance().setResultListener((code, msg) -> results.add(code + ":" + msg));
        sdk = AliAdSDK.getInstance();
        sdk.parseSDKParams(params("app-1", "splash-1", "popup-1", "video-1"));
        sdk.setListener(new IAdListener() {
            @Override public void onLoaded(int type) { events.add("loaded:" + type); }
            @Override public void onShow(int type) { events.add("show:" + type); }
            @Override public void onClicked(int type) { events.add("clicked:" + type); }
            @Override public void onClosed(int type) { events.add("closed:" + type); }
            @Override public void onFailed(int type, int code, String msg) { events.add("failed:" + type + ":" + code); }
        });
    }

    // Only the app, splash, popup and video ids vary between tests. The banner and native ids are
    // fixed, and splash auto is always "true".
    private static SDKParams params(String appId, String splashId, String popupId, String videoId) {
        Map<String, String> values = new HashMap<>();
        values.put("ALI_AD_APP_ID", appId);
        values.put("ALI_AD_SPLASH_POS_ID", splashId);
        values.put("ALI_AD_BANNER_POS_ID", "banner-1");
        values.put("ALI_AD_POPUP_POS_ID", popupId);
        values.put("ALI_AD_VIDEO_POS_ID", videoId);
        values.put("ALI_AD_NATIVE_POS_ID", "native-1");
        values.put("ALI_AD_SPLASH_AUTO", "true");
        return new SDKParams(values);
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock and runs the tasks that fall due, so timed callbacks
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initPreloadsInterstitialAndVideoAndGameDestroyDestroysThem() {
        sdk.initAdSdk();
        // Init preloads two ads, and each reports "loaded:0".
        assertEquals(List.of("loaded:0", "loaded:0"), events);
        assertTrue(sdk.isLoadInters());
        assertTrue(sdk.isLoadVideo());

        // Destroying the game through the shared instance unloads both preloaded ads.
        MARSDK.getInstance().onDestroy();
        assertFalse(sdk.isLoadInters());
        assertFalse(sdk.isLoadVideo());
    }

    @Test
    public void failedLoadsReachTheListenerAndFailedInitLoadsNothing() {
        sdk.parseSDKParams(params("app-1", "splash-1", "", ""));
        sdk.initAdSdk();
        // With the popup and video ids empty, init reports two failures, with codes 1001 and 9 in
        // that order, and the result listener gets "100:0".
        assertEquals(List.of("failed:0:1001", "failed:0:9"), events);
        assertEquals(List.of("100:0"), results);

        events.clear();
        sdk.parseSDKParams(params("", "splash-1", "popup-1", "video-1"));
        sdk.initAdSdk();
        // With no app id, init loads nothing and sends no callbacks.
        assertTrue(events.isEmpty());
        assertFalse(sdk.isLoadInters());
    }

    @Test
    public void bannerShowsInItsOwnWindowAtTopOrBottom() {
        // The shadow window manager lists the windows that have been added, so the banner's own
        // window can be counted.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        // Position 1 puts the banner at the top. Loading it reports loaded and then show.
        sdk.loadBanner(game, 1);
        assertEquals(List.of("loaded:0", "show:0"), events);
        assertEquals(before + 1, windows.getViews().size());
        ViewGroup banner = (ViewGroup) windows.getViews().get(before);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());

        sdk.closeBannerAd();
        // Closing only hides the banner window and sends "closed:0"; the window stays added.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("closed:0", events.get(2));

        sdk.loadBanner(game, 2);
        // Loading again with position 2 reuses the same window, so the count is unchanged, and
        // moves it to the bottom.
        assertEquals(before + 1, windows.getViews().size());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((WindowManager.LayoutParams) windows.getViews().get(before).getLayoutParams()).gravity);
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        sdk.initAdSdk();
        events.clear();
        // The interstitial is added as one more child of the activity's content view.
        ViewGroup content = game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // The flag is true because init preloaded the interstitial.
        assertTrue(sdk.getIntersFlag());

        sdk.showInsertAd();
        assertEquals(List.of("show:0"), events);
        // Showing uses up the loaded ad.
        assertFalse(sdk.isLoadInters());
        assertEquals(before + 1, content.getChildCount());

        sdk.closeInsertAd();
        // Closing removes the view, reports "closed:0" and then reloads, which reports "loaded:0".
        assertEquals(List.of("show:0", "closed:0", "loaded:0"), events);
        assertEquals(before, content.getChildCount());
        // The reload sets the flag again.
        assertTrue(sdk.getIntersFlag());
    }

    @Test
    public void videoRewardsOnlyWhenWatchedLongerThanTenSeconds() {
        sdk.initAdSdk();
        sdk.showVideoAd();
        // Fifteen seconds of clock time pass between show and close. That is past ten seconds, so
        // the result is "100:1".
        idle(15);
        sdk.closeVideoAd();
        assertEquals(List.of("100:1"), results);
        assertTrue(events.contains("closed:2"));
        // The close also reloads the video, so its flag is set again.
        assertTrue(sdk.getVideoFlag());

        sdk.showVideoAd();
        // Only five seconds pass this time, so the result is "100:0".
        idle(5);
        sdk.closeVideoAd();
        assertEquals(List.of("100:1", "100:0"), results);
    }

    @Test
    public void nativeAdFillsItsContainerAndItsCloseButtonHidesIt() throws Exception {
        sdk.loadNativeAd(game);
        View parent = game.findViewById(R.id.mNativeParent);
        ImageView icon = game.findViewById(R.id.iv_app_icon);
        ImageView image = game.findViewById(R.id.iv_app_img);
        ImageView logo = game.findViewById(R.id.iv_ad_logo);
        // The images arrive off the main thread. The loop sleeps 20 ms and drains the main looper
        // up to 250 times, about 5 seconds in total, until all three images are set.
        for (int i = 0; i < 250 && (icon.getDrawable() == null || image.getDrawable() == null || logo.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());
        assertNotNull(image.getDrawable());
        assertNotNull(logo.getDrawable());
        assertEquals("占位广告", ((TextView) game.findViewById(R.id.tv_app_title)).getText().toString());
        // The description text carries the native position id from params.
        assertEquals("广告位 native-1", ((TextView) game.findViewById(R.id.tv_app_desc)).getText().toString());
        assertEquals("评分:4.5", ((TextView) game.findViewById(R.id.tv_app_score)).getText().toString());
        assertEquals("查看", ((TextView) game.findViewById(R.id.btn_app_click)).getText().toString());
        assertEquals(View.VISIBLE, parent.getVisibility());
        // Filling the native view reports one load and one show.
        assertEquals(List.of("loaded:0", "show:0"), events);

        // Clicking the close button hides the parent and removes all of its children.
        game.findViewById(R.id.mar_native_close).performClick();
        assertEquals(View.GONE, parent.getVisibility());
        assertEquals(0, ((ViewGroup) parent).getChildCount());
    }

    @Test
    public void splashShowsTheWelcomeAdThenFinishes() {
        sdk.showSplashAd(game);
        // The splash is started for result, and its intent carries the app id.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("app-1", intent.getStringExtra("appId"));
        // The started activity is not launched on its own, so it is built here from the intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertEquals(List.of("loaded:0", "show:0"), events);
        // While the ad is up, the game's splash holder is invisible and the ad container has one
        // child.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.game_splash_holder).getVisibility());
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.adp_splash_container)).getChildCount());
        assertFalse(splash.isFinishing());

        // After three seconds the splash reports "closed:0" and finishes.
        idle(3);
        assertEquals(List.of("loaded:0", "show:0", "closed:0"), events);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutWelcomeIdFailsAndFinishes() {
        // With an empty splash id, the splash reports failure 1001 without any show and then
        // finishes.
        sdk.parseSDKParams(params("app-1", "", "popup-1", "video-1"));
        sdk.showSplashAd(game);
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertEquals(List.of("failed:0:1001"), events);
        assertTrue(splash.isFinishing());
    }
}
