// Stand-in for xUtils' com.lidroid.xutils.BitmapUtils, written from the app's callers (new BitmapUtils(Context), display).
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows an image address in a view; the loading is the FinalBitmap stand-in's.
 */
public class BitmapUtils {

	private final FinalBitmap mLoader;

	public BitmapUtils(Context context) {
		mLoader = FinalBitmap.create(context);
	}

	public void display(View container, String uri) {
		mLoader.display(container, uri);
	}
}
