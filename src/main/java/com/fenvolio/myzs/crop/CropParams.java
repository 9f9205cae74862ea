package com.fenvolio.myzs.crop;

import android.net.Uri;

/**
 * What CropHelper puts into the capture and crop intents: a square crop of the picked image.
 */
public class CropParams {

	public static final int DEFAULT_OUTPUT = 300;

	public Uri uri = CropHelper.buildUri();
	public String type = "image/*";
	public String crop = "true";
	public boolean scale = true;
	public int aspectX = 1;
	public int aspectY = 1;
	public int outputX = DEFAULT_OUTPUT;
	public int outputY = DEFAULT_OUTPUT;
}
