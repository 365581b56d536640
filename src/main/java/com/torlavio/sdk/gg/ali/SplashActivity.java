/*
 * Shows a full-screen NGA splash ad, reports its events to the shared listener from AliAdSDK, and
 * then starts the game activity and finishes. onCreate reads the app and slot IDs from the intent,
 * binds the views and calls showAd, which sets up the ad and starts loading it. The canCloseAd
 * flag is shared by closeAd, onPause and onResume. It makes the game start only once the ad has
 * closed and the activity is in the foreground.
 */
package com.torlavio.sdk.gg.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.IAdListener;
import com.torlavio.sdk.gg.ali.utils.Utils;
import com.torlavio.sdk.log.Log;

public class SplashActivity extends Activity {
	/**
	 * Acts as a gate that has to be passed twice before leaving. The first onResume sets it to
	 * true. A later ad close while the activity is resumed then leaves at once.
	 */
	private boolean canCloseAd = false;
	private String appId, welcomeId;
	private ImageView splashHolder;
	private ViewGroup container;
	private NGAWelcomeProperties properties;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Utils.getIdentifier("adp_layout_splash_ad_template", "layout"));

		// 应用ID
		appId = getIntent().getStringExtra("appId");
		// 联盟广告ID
		welcomeId = getIntent().getStringExtra("welcomeId");

		splashHolder = this.findViewById(Utils.getIdentifier("game_splash_holder", "id"));// 用于全屏或者沉浸式，避免开屏广告出现之前显示白屏
		container = this.findViewById(Utils.getIdentifier("adp_splash_container", "id"));

		showAd();
	}

	public void showAd() {

		// The SDK puts the ad view into container, and the listener below receives every result.
		properties = new NGAWelcomeProperties(this, appId, welcomeId, container);
		properties.setListener(new NGAWelcomeListener() {
			@Override
			public void onTimeTickAd(long tickTime) {
				Log.d("MARSDK", "show ali aplashad onTimeTickAd");
			}

			@Override
			public void onShowAd() {
				IAdListener listener = AliAdSDK.getInstance().getAllListener();
				if(listener != null) {
					listener.onShow(0);
				}
				splashHolder.setVisibility(View.INVISIBLE);

				Log.d("MARSDK", "show ali aplashad succ");
			}

			@Override
			public void onClickAd() {
				Log.d("MARSDK", "show ali aplashad onClickAd");
			}

			@Override
			public void onCloseAd() {
				Log.d("MARSDK", "show ali aplashad onCloseAd");
				IAdListener listener = AliAdSDK.getInstance().getAllListener();
				if(listener != null) {
					listener.onClosed(0);
				}
				closeAd();
			}

			@Override
			public void onErrorAd(int errorCode, String message) {
				IAdListener listener = AliAdSDK.getInstance().getAllListener();
				if(listener != null) {
					listener.onFailed(0, errorCode, message);
				}

				// Setting the flag first makes closeAd leave at once, even while the activity is
				// paused.
				canCloseAd = true;
				closeAd();
				Log.d("MARSDK", "show ali aplashad error : " + message);
			}

			@Override
			public void onRequestAd() {
				Log.d("MARSDK", "show ali onRequestAd ");
			}

			@Override
			public <T extends NGAdController> void onReadyAd(T controller) {
				IAdListener listener = AliAdSDK.getInstance().getAllListener();
				if(listener != null) {
					listener.onLoaded(0);
				}
			}
		});

		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		ngasdk.loadAd(properties);
	}

	/**
	 * If the ad closes while the activity is paused, the flag only gets set, and the next onResume
	 * does the launch.
	 */
	protected void closeAd() {
		if (canCloseAd) {
			this.startGameActivity();
			this.finish();
		} else {
			canCloseAd = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// For example, a click on the ad sends the user away. The close that follows only arms the
		// flag, and the return then launches the game.
		canCloseAd = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canCloseAd) {
			this.startGameActivity();
			this.finish();
		}
		canCloseAd = true;
	}

	private void startGameActivity() {
		try {
			// If the class lookup fails, the exception is caught and printed, so the caller still
			// finishes this activity.
			Class<?> cls = Class.forName("{MARSDK_Game_Activity}");
			Intent intent = new Intent(MARSDK.getInstance().getContext(), cls);
			MARSDK.getInstance().getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {// 屏蔽掉开屏广告界面时，home键和back键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
