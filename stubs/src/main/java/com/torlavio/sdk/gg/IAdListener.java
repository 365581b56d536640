package com.torlavio.sdk.gg;

/**
 * Stand-in for the game SDK's ad listener; the int first argument is the ad's kind.
 */
public interface IAdListener {

	void onLoaded(int type);

	void onShow(int type);

	void onClicked(int type);

	void onClosed(int type);

	void onFailed(int type, int code, String msg);
}
