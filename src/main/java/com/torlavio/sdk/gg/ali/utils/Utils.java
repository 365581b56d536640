/*
 * Resolves resources by name against the context kept by the shared SDK instance.
 */
package com.torlavio.sdk.gg.ali.utils;

import android.content.Context;

import com.torlavio.sdk.MARSDK;

public class Utils {

	/** 游戏包中按名称查找资源id，找不到时为0 */
	public static int getIdentifier(String name, String type) {
		Context context = MARSDK.getInstance().getContext();
		// Only the context's own package is searched.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
