package com.torlavio.sdk;

import android.app.Activity;

/**
 * Stand-in for the game SDK that loads the ad plug-in (its host program): it holds the game's
 * activity, the activity callback and the result listener that the game sets.
 */
public class MARSDK {

	/** Gets the results that the plug-in reports, such as 100 for a rewarded video. */
	public interface ResultListener {
		void onResult(int code, String msg);
	}

	private static final MARSDK INSTANCE = new MARSDK();

	private Activity context;
	private ActivityCallbackAdapter activityCallback;
	private ResultListener resultListener;

	public static MARSDK getInstance() {
		return INSTANCE;
	}

	/** The game hands in its activity. */
	public void setContext(Activity context) {
		this.context = context;
	}

	public Activity getContext() {
		return context;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	/** The game's onDestroy calls this. */
	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}

	public void onResult(int code, String msg) {
		if (resultListener != null) {
			resultListener.onResult(code, msg);
		}
	}
}
