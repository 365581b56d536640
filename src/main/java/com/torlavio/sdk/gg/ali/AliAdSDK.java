/*
 * Wraps the NGASDK ad library in one shared instance that the game uses for splash, banner,
 * interstitial, rewarded-video and native ads. parseSDKParams must run first to fill the app and
 * position ids. initAdSdk then starts the library, preloads an interstitial and a video on
 * success, and registers an activity callback that tears down every live controller on destroy.
 * Each load method builds a properties object with a listener whose onReadyAd stores the
 * controller and raises a loaded flag, which the show methods and flag getters depend on. Listener
 * events are forwarded to the single IAdListener, and video closes also report a result through
 * MARSDK.onResult.
 */
package com.torlavio.sdk.gg.ali;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGANativeAdData;
import cn.alletia.nga.properties.NGANativeController;
import cn.alletia.nga.properties.NGANativeListener;
import cn.alletia.nga.properties.NGANativeProperties;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAdController;

import com.torlavio.sdk.ActivityCallbackAdapter;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.gg.IAdListener;
import com.torlavio.sdk.gg.ali.components.LoadImageUtil;
import com.torlavio.sdk.gg.ali.utils.Utils;
import com.torlavio.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

public class AliAdSDK {

	/**
	 * Floating banner container that loadBanner adds straight to the window manager; the banner
	 * library renders into it, and its visibility follows show, close and onCloseAd.
	 */
	private RelativeLayout mBannerView;
	private NGABannerProperties mBannerProperties;
	private NGABannerController mBannerController;
	/**
	 * Window service of the activity that last loaded a banner, kept so the same manager later
	 * removes the container; destroyBannerAd sets it back to null.
	 */
	private ViewManager mWindowManager;
	private NGAInsertController mInsertController;
	private NGAInsertProperties mInsertProperties;
	private NGAVideoController mVideoController;
	private NGANativeProperties mNativeProperties;
	private NGANativeController mNativeController;
	/**
	 * Single receiver of all forwarded ad events; every forward checks it for null, so events are
	 * dropped while no listener is set.
	 */
	private IAdListener allListener;
	public String appId;
	public String welcomeId;   // 开屏
	public String bannerPosId; // banner
	public String insertPosId; // 插屏
	public String videoPosId;  // 视频
	/**
	 * Set when a video is shown and read when it completes, to measure how long it played.
	 */
	private long startTime;
	/**
	 * These loaded flags are true only between the matching onReadyAd and a show, close, error or
	 * destroy of that ad type.
	 */
	private boolean isLoadInters = false;
	private boolean isLoadVideo = false;
	private boolean isLoadNative = false;
	public String nativeId;
	private ImageView mIvAppIcon;
	private TextView mTvAppTitle;
	private TextView mTvAppDesc;
	private TextView mTvAppScore;
	private ImageView mIvAppImg;
	private TextView mBtnClick;
	private ImageView mIvAdLogo;
	private LinearLayout mMainContainer;
	private ImageView mIvNativeClose;
	private NGANativeAdData mNativeAdDataItem;
	/**
	 * Set only when a video completes more than ten seconds after it was shown; onCloseAd reads it
	 * to pick the result and then resets it.
	 */
	private boolean isVideoComplete = false;// 视频播放完成
	private boolean isInitSucc = false;
	/**
	 * Chooses between launching the splash activity and going straight to the game in
	 * showSplashAd.
	 */
	private boolean splashAuto;

	private static AliAdSDK instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so ids,
	 * listener and controllers are shared by every caller.
	 */
	public static AliAdSDK getInstance() {
		if (instance == null) {
			instance = new AliAdSDK();
		}
		return instance;
	}

	/**
	 * Reads the six position and app ids and the splash switch under fixed keys; must run before
	 * initAdSdk or any load, because those pass these fields to the library.
	 */
	public void parseSDKParams(SDKParams sdkParams) {
		appId = sdkParams.getString("ALI_AD_APP_ID");
		welcomeId = sdkParams.getString("ALI_AD_SPLASH_POS_ID");
		bannerPosId = sdkParams.getString("ALI_AD_BANNER_POS_ID");
		insertPosId = sdkParams.getString("ALI_AD_POPUP_POS_ID");
		videoPosId = sdkParams.getString("ALI_AD_VIDEO_POS_ID");
		nativeId = sdkParams.getString("ALI_AD_NATIVE_POS_ID");
		splashAuto = sdkParams.getBoolean("ALI_AD_SPLASH_AUTO");
	}

	public boolean isLoadInters() {
		return isLoadInters;
	}

	public boolean isLoadVideo() {
		return isLoadVideo;
	}

	public boolean isLoadNative() {
		return isLoadNative;
	}

	public void setListener(IAdListener listener) {
		allListener = listener;
	}

	public IAdListener getAllListener() {
		return allListener;
	}

	/** 初始化阿里广告 */
	public void initAdSdk() {
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		Map<String, Object> args = new HashMap<>();
		args.put("appId", appId);
		// On success an interstitial and a video start loading at once, so their flags can already
		// be true when the game first asks.
		ngasdk.init(MARSDK.getInstance().getContext(), args, new NGASDK.InitCallback() {
			@Override
			public void success() {
				isInitSucc = true;
				loadInsertAd(MARSDK.getInstance().getContext());
				loadVideoAd(MARSDK.getInstance().getContext());
			}

			@Override
			public void fail(Throwable throwable) {
				isInitSucc = false;
				Log.d("MARSDK", "ali ad init fail:" + throwable.getMessage());
			}
		});
		// 设置游戏的ActivityCallback
		MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onDestroy() {
				super.onDestroy();
				if (null != mBannerController) {
					destroyBannerAd();
				}

				if (null != mInsertController) {
					destroyInsertAd();
				}

				if (null != mVideoController) {
					destroyVideoAd();
				}

				if (null != mNativeController) {
					destroyNativeAd();
				}
			}
		});
	}

	/** 显示开屏广告 */
	public void showSplashAd(Activity activity) {
		// When enabled, opens SplashActivity with the app and splash ids under request code 1001;
		// otherwise the splash is skipped and the game activity starts directly.
		if (splashAuto) {
			Intent intent = new Intent(activity, SplashActivity.class);
			intent.putExtra("appId", appId);
			intent.putExtra("welcomeId", welcomeId);
			activity.startActivityForResult(intent, 1001);
		} else {
			startGameActivity();
		}
	}

	private void startGameActivity() {
		try {
			// Resolves the activity class from the name string by reflection and starts it from
			// the MARSDK context; any failure, such as an unknown class, is only printed.
			Class<?> clazz = Class.forName("{MARSDK_Game_Activity}");

			Intent intent = new Intent(MARSDK.getInstance().getContext(), clazz);
			MARSDK.getInstance().getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载banner */
	public void loadBanner(Activity activity, int align) {
		// Removes the previous banner container from the window before building a new one, so
		// repeated loads do not stack views.
		if (null != mBannerView) {
			if (mBannerView.getParent() != null) {
				mWindowManager.removeView(mBannerView);
			}
		}
		mBannerView = new RelativeLayout(activity);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.width  = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// An align of 1 pins the banner to top center; any other value, such as 0 or 2, pins it to
		// bottom center.
		if (align == 1) {
			wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		} else {
			wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
		// Not focusable, so key input keeps going to the game window underneath the banner.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 非模态窗口
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mBannerView, wmParams);
		mBannerProperties = new NGABannerProperties(activity, appId, bannerPosId, mBannerView);
		mBannerProperties.setListener(new NGABannerListener() {
			@Override
			public void onShowAd() {
				Log.i("MARSDK", "ali banner onShowAd");
				if (null != allListener) allListener.onShow(0);
			}

			@Override
			public void onClickAd() {
				Log.i("MARSDK", "ali banner onClickAd");
				if (null != allListener) allListener.onClicked(0);
			}

			@Override
			public void onCloseAd() {
				// Drops the controller and hides the container, so showBannerAd does nothing until
				// the next load delivers a new controller.
				if (null != allListener) allListener.onClosed(0);
				mBannerController = null;
				Log.i("MARSDK", "ali banner onCloseAd");
				mBannerView.setVisibility(View.GONE);
			}

			@Override
			public void onErrorAd(int code, String err) {
				Log.i("MARSDK", "ali banner onErrorAd:" + err);
				if (null != allListener) allListener.onFailed(0, code, err);
			}

			@Override
			public void onRequestAd() {
				Log.i("MARSDK", "ali banner onRequestAd");
			}

			@Override
			public <T extends NGAdController> void onReadyAd(T controller) {
				if (null != allListener) allListener.onLoaded(0);
				// The controller is stored before showBannerAd runs, because showBannerAd only
				// acts on a non-null controller; a banner load therefore displays with no separate
				// show call.
				mBannerController = (NGABannerController) controller;
				Log.i("MARSDK", "ali banner onReadyAd");
				showBannerAd(); // 调用展示广告

			}
		});
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		ngasdk.loadAd(mBannerProperties);
	}

	/**
	 * Removes the container from the window and closes the controller; each step has its own
	 * guard, so it works when only one of them exists.
	 */
	private void destroyBannerAd() {
		if (null != mWindowManager) {
			mWindowManager.removeView(mBannerView);
			mWindowManager = null;
		}
		if (null != mBannerController) {
			mBannerController.closeAd();
			mBannerController = null;
		}
	}

	/** 展示banner */
	public void showBannerAd() {
		if (mBannerController != null) {
			mBannerController.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		}
	}

	/** 关闭banner */
	public void closeBannerAd() {
		// Hides and closes the banner but keeps the controller reference here; the reference is
		// cleared by onCloseAd or destroyBannerAd.
		if (mBannerController != null) {
			mBannerView.setVisibility(View.GONE);
			mBannerController.closeAd();
		}
	}

	/** 获取插屏标识 */
	public boolean getIntersFlag() {
		// When no interstitial is ready, starts a new load and returns the flag as it stands after
		// that; it only turns true once onReadyAd fires.
		if (isLoadInters) {
			return true;
		} else {
			loadInsertAd(MARSDK.getInstance().getContext());
		}
		return isLoadInters;
	}

	/** 加载插屏 */
	public void loadInsertAd(Activity activity) {
		mInsertProperties = new NGAInsertProperties(activity, appId, insertPosId, null);
		mInsertProperties.setListener(new NGAInsertListener() {
			@Override
			public void onShowAd() {
				Log.i("MARSDK", "ali insert onShowAd");
				if (null != allListener) allListener.onShow(0);
			}

			@Override
			public void onClickAd() {
				Log.i("MARSDK", "ali insert onClickAd");
				if (null != allListener) allListener.onClicked(0);
			}

			@Override
			public void onCloseAd() {
				// Clears the controller and flag, then starts the next load so another
				// interstitial is on its way for the next request.
				mInsertController = null;
				Log.i("MARSDK", "ali insert onCloseAd");
				if (null != allListener) allListener.onClosed(0);
				isLoadInters = false;
				loadInsertAd(MARSDK.getInstance().getContext());
			}

			@Override
			public void onErrorAd(int code, String err) {
				Log.i("MARSDK", "ali insert onErrorAd:" + err);
				if (null != allListener) allListener.onFailed(0, code, err);
				// Only clears the flag with no retry; the next getIntersFlag call starts a new
				// load.
				isLoadInters = false;
			}

			@Override
			public void onRequestAd() {
				Log.i("MARSDK", "ali insert onRequestAd");
			}

			@Override
			public <T extends NGAdController> void onReadyAd(T controller) {
				Log.i("MARSDK", "ali insert onReadyAd");
				if (null != allListener) allListener.onLoaded(0);
				mInsertController = (NGAInsertController) controller;
				isLoadInters = true;
			}
		});
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		ngasdk.loadAd(mInsertProperties);
	}

	/** 销毁插屏 */
	public void destroyInsertAd() {
		// Cancels, closes and drops the controller, and clears the flag so callers stop reporting
		// an interstitial as ready.
		if (mInsertController != null) {
			isLoadInters = false;
			mInsertController.cancelAd();
			mInsertController.closeAd();
			mInsertController = null;
		}
	}

	/** 展示插屏 */
	public void showInsertAd() {
		if (mInsertController != null) {
			// The flag is cleared before showing, so getIntersFlag does not report the ad already
			// on screen as ready.
			isLoadInters = false;
			mInsertController.showAd();
		}
	}

	/** 关闭插屏 */
	public void closeInsertAd() {
		// Same cancel and close as destroyInsertAd, but the controller reference is kept.
		if (mInsertController != null) {
			isLoadInters = false;
			mInsertController.cancelAd();
			mInsertController.closeAd();
		}
	}

	/** 获取 视频 标识 */
	public boolean getVideoFlag() {
		// Same pattern as getIntersFlag: ready returns true, otherwise a load starts and the
		// current flag is returned.
		if (isLoadVideo) {
			return true;
		} else {
			loadVideoAd(MARSDK.getInstance().getContext());
		}
		return isLoadVideo;
	}

	/** 加载 视频 */
	public void loadVideoAd(Activity activity) {
		NGAVideoProperties properties = new NGAVideoProperties(activity, appId, videoPosId);
		properties.setListener(new NGAVideoListener() {
			@Override
			public void onCompletedAd() {
				Log.i("MARSDK", "ali video onCompletedAd");
				long endTime = System.currentTimeMillis();
				// Reward needs more than ten seconds between show and completion: shown at 0 ms
				// and completed at 12000 ms gives 12000 > 10000, so rewarded; exactly 10000 ms is
				// not.
				if (endTime - startTime > 10 * 1000) {
					isVideoComplete = true;
					Log.d("MARSDK", "reward");
				}
			}

			@Override
			public void onShowAd() {
				Log.i("MARSDK", "ali video onShowAd");
				if (null != allListener) allListener.onShow(0);
				// Start of the timed window that onCompletedAd compares against.
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onClickAd() {
				Log.i("MARSDK", "ali video onClickAd");
				if (null != allListener) allListener.onClicked(0);
			}

			@Override
			public void onCloseAd() {
				Log.i("MARSDK", "ali video onCloseAd");
				if (null != allListener) allListener.onClosed(0);

				isLoadVideo = false;

				// Both branches reset the loaded flag and send onClosed(2); they differ only in
				// the result passed to MARSDK.onResult under code 100, "1" when rewarded and "0"
				// otherwise.
				if (isVideoComplete) {
					isVideoComplete = false;
					Log.i("MARSDK", "视频广告播放完成");
					MARSDK.getInstance().onResult(100, "1");
					if (null != allListener) allListener.onClosed(2);
				} else {
					Log.i("MARSDK", "视频广告播放未完成，被关闭");
					MARSDK.getInstance().onResult(100, "0");
					if (null != allListener) allListener.onClosed(2);
				}
				// Starts the next video load straight after a close so a new one can become ready.
				loadVideoAd(MARSDK.getInstance().getContext());
			}

			@Override
			public void onErrorAd(int code, String err) {
				Log.i("MARSDK", "ali video onErrorAd");
				// Reports 9 as the failure code instead of the library's code, and also sends
				// result "0" so a caller waiting on a reward gets an outcome.
				if (null != allListener) allListener.onFailed(0, 9, err);
				isLoadVideo = false;
				MARSDK.getInstance().onResult(100, "0");
			}

			@Override
			public void onRequestAd() {
				Log.i("MARSDK", "ali video onRequestAd");
			}

			@Override
			public <T extends NGAdController> void onReadyAd(T controller) {
				Log.i("MARSDK", "ali video onReadyAd");
				if (null != allListener) allListener.onLoaded(0);
				mVideoController = (NGAVideoController) controller;
				isLoadVideo = true;
			}
		});
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		ngasdk.loadAd(properties);
	}

	/** 销毁视频 */
	public void destroyVideoAd() {
		// Closes and drops the video controller and clears its flag; used by the destroy callback.
		if (null != mVideoController) {
			isLoadVideo = false;
			mVideoController.closeAd();
			mVideoController = null;
		}
	}

	/** 展示视频 */
	public void showVideoAd() {
		if (null != mVideoController) {
			// Clears the flag before showing, so getVideoFlag starts a fresh load instead of
			// reusing the ad on screen.
			isLoadVideo = false;
			mVideoController.showAd();
		}
	}

	/** 关闭视频 */
	public void closeVideoAd() {
		// Closes the video but keeps the controller, unlike destroyVideoAd.
		if (null != mVideoController) {
			isLoadVideo = false;
			mVideoController.closeAd();
		}
	}

	/** 加载native广告 */
	public void loadNativeAd(Activity activity) {
		// Closes any current native ad and rebuilds the views before requesting; the request asks
		// for one ad, and showNativeAd reads only index 0 of the list.
		closeNativeAd();
		refreshAdContainer(activity);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("key_ad_count", 1);
		param.put("appId", appId);
		param.put("posId", nativeId);
		mNativeProperties = new NGANativeProperties(activity, param);
		mNativeProperties.setListener(new NGANativeListener() {
			@Override
			public void onAdStatusChanged(NGANativeAdData ngaNativeAdData, int i, Map<String, String> map) {

			}

			@Override
			public void onShowAd() {
				Log.i("MARSDK", "ali Native onShowAd");
				if (null != allListener) allListener.onShow(0);
			}

			@Override
			public void onClickAd() {
				Log.i("MARSDK", "ali Native onClickAd");
				if (null != allListener) allListener.onClicked(0);
			}

			@Override
			public void onCloseAd() {
				Log.i("MARSDK", "ali Native onCloseAd");
				if (null != allListener) allListener.onClosed(0);
				isLoadNative = false;
			}

			@Override
			public void onErrorAd(int code, String err) {
				Log.i("MARSDK", "ali Native onErrorAd");
				if (null != allListener) allListener.onFailed(0, code, err);
				isLoadNative = false;
			}

			@Override
			public void onRequestAd() {
				Log.i("MARSDK", "ali Native onRequestAd");
			}

			@Override
			public <T extends NGAdController> void onReadyAd(T controller) {
				Log.i("MARSDK", "ali Native onReadyAd");
				// The controller is stored before showNativeAd runs, because that method acts only
				// on a non-null controller; the native ad appears without a separate show call.
				mNativeController = (NGANativeController) controller;
				if (null != allListener) allListener.onLoaded(0);
				isLoadNative = true;
				showNativeAd();
			}
		});
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		ngasdk.loadAd(mNativeProperties);
	}

	/**
	 * Root view inflated from the native_ad_parent layout and attached to the activity; the next
	 * refresh detaches it from its parent before inflating a new one.
	 */
	private View mNativeParentView;

	/**
	 * 重建原生广告容器并添加到界面，默认隐藏
	 */
	public void refreshAdContainer(Activity activity) {
		if (mNativeParentView != null) {
			if (mNativeParentView.getParent() != null) {
				((ViewGroup) mNativeParentView.getParent()).removeView(mNativeParentView);
			}
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Layout and view ids are looked up by name at runtime, so these resource names must exist
		// in the app package or inflate and findViewById fail.
		mNativeParentView = inflater.inflate(activity.getResources().getIdentifier("native_ad_parent", "layout", activity.getPackageName()), null);
		mMainContainer = mNativeParentView.findViewById(Utils.getIdentifier("mNativeParent", "id"));
		if (mNativeController != null) {
			mMainContainer.removeView(mAdContainer);//移除原有的广告View
		}
		mAdContainer = (RelativeLayout) LayoutInflater.from(MARSDK.getInstance().getContext()).inflate(Utils.getIdentifier("native_ad_child", "layout"), null, false);
		mIvAppIcon = mAdContainer.findViewById(Utils.getIdentifier("iv_app_icon", "id"));
		mTvAppTitle = mAdContainer.findViewById(Utils.getIdentifier("tv_app_title", "id"));
		mTvAppDesc = mAdContainer.findViewById(Utils.getIdentifier("tv_app_desc", "id"));
		mTvAppScore = mAdContainer.findViewById(Utils.getIdentifier("tv_app_score", "id"));
		mIvAppImg = mAdContainer.findViewById(Utils.getIdentifier("iv_app_img", "id"));
		mBtnClick = mAdContainer.findViewById(Utils.getIdentifier("btn_app_click", "id"));
		mIvAdLogo = mAdContainer.findViewById(Utils.getIdentifier("iv_ad_logo", "id"));
		mIvNativeClose = mAdContainer.findViewById(Utils.getIdentifier("mar_native_close", "id"));
		// The close button removes the ad views and hides the container only while a controller
		// exists; it does not close the controller itself.
		mIvNativeClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNativeController != null) {
					Log.i("MARSDK", "点击了关闭按钮");
					mMainContainer.removeView(mAdContainer);
					mMainContainer.setVisibility(View.GONE);
				}
			}
		});
		mMainContainer.addView(mAdContainer);
		// 注意，默认设置到不可见，取到广告数据后再显示，下同
		mMainContainer.setVisibility(View.GONE);
		// Added on top of the activity content at full width and content height, still hidden
		// until ad data arrives.
		activity.addContentView(mNativeParentView, layoutParams);
	}

	/**
	 * Child view holding the icon, image, texts and button of one native ad; it is also the view
	 * passed to exposure.
	 */
	private RelativeLayout mAdContainer;

	/**
	 * Takes the first ad, fills the texts right away and loads the icon, main image and logo
	 * asynchronously; any image arriving shows the container, but exposure is reported only when
	 * the icon arrives.
	 */
	public void showNativeAd() {
		if (null != mNativeController) {
			mNativeAdDataItem = mNativeController.getAdList().get(0);
			new LoadImageUtil(mNativeAdDataItem.getIconUrl()) {
				@Override
				public void onReceived(Drawable drawable) {
					mIvAppIcon.setImageDrawable(drawable);
					mNativeAdDataItem.exposure(mAdContainer);
					mMainContainer.setVisibility(View.VISIBLE);
				}
			}.execute();
			new LoadImageUtil(mNativeAdDataItem.getImgList().get(0)) {
				@Override
				public void onReceived(Drawable drawable) {
					mIvAppImg.setImageDrawable(drawable);
					mMainContainer.setVisibility(View.VISIBLE);
				}
			}.execute();
			new LoadImageUtil(mNativeAdDataItem.getAdLogo()) {
				@Override
				public void onReceived(Drawable drawable) {
					mIvAdLogo.setImageDrawable(drawable);
					mMainContainer.setVisibility(View.VISIBLE);
				}
			}.execute();
			mTvAppTitle.setText(mNativeAdDataItem.getTitle());
			mTvAppDesc.setText(mNativeAdDataItem.getDesc());
			// A positive rating is shown after the score label; zero or a negative value shows the
			// no-rating text instead.
			if (mNativeAdDataItem.getRating() > 0) {
				mTvAppScore.setText("评分:" + mNativeAdDataItem.getRating());
			} else {
				mTvAppScore.setText("暂无评分");
			}
			mBtnClick.setText(mNativeAdDataItem.getButtonText());
			mBtnClick.setBackgroundColor(Color.GRAY);
			// Cleared once the ad is displayed, so isLoadNative reports true only between
			// onReadyAd and this point.
			isLoadNative = false;
		}
	}

	/** 销毁Native */
	public void destroyNativeAd() {
		// Same steps as closeNativeAd; called from the activity destroy callback.
		if (null != mNativeController) {
			isLoadNative = false;
			mNativeController.closeAd();
			mNativeController = null;
		}
	}

	/** 关闭Native */
	public void closeNativeAd() {
		// Closes and drops the native controller so a new load starts from nothing; loadNativeAd
		// calls this first.
		if (null != mNativeController) {
			isLoadNative = false;
			mNativeController.closeAd();
			mNativeController = null;
		}
	}
}
