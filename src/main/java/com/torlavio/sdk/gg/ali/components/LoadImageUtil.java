/*
 * Subclasses supply onReceived and start the task with execute. The URL is fixed at construction
 * and read only in doInBackground.
 */
package com.torlavio.sdk.gg.ali.components;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.torlavio.sdk.log.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * 在后台线程加载图片，加载完成后在主线程交给 onReceived；加载失败时不回调。
 */
public abstract class LoadImageUtil extends AsyncTask<Void, Void, Drawable> {

	private final String url;

	public LoadImageUtil(String url) {
		this.url = url;
	}

	@Override
	protected Drawable doInBackground(Void... voids) {
		// The try closes the stream. Any exception, including a malformed URL, is logged and turns
		// into a null result.
		try (InputStream in = new URL(url).openStream()) {
			// Data that cannot be decoded also gives null, which likewise skips onReceived.
			return Drawable.createFromStream(in, url);
		} catch (Exception e) {
			Log.d("MARSDK", "load image fail:" + url + " " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		if (drawable != null) {
			onReceived(drawable);
		}
	}

	public abstract void onReceived(Drawable drawable);
}
