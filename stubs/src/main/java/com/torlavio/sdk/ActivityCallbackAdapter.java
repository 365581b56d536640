package com.torlavio.sdk;

/**
 * Stand-in for the game SDK's activity callback: the game activity's lifecycle, doing nothing
 * unless overridden.
 */
public class ActivityCallbackAdapter {

	public void onDestroy() {
	}
}
