/*
 * Gives CropHelper its activity and crop settings, and takes back the bitmap or error.
 */
package com.fenvolio.myzs.crop;

import android.app.Activity;
import android.graphics.Bitmap;

public interface CropHandler {

	public Activity getContext();
	public void onPhotoCropped(Bitmap bitmap, String errorMsg);
	public CropParams getCropParams();
}
