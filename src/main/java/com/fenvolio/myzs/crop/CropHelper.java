/*
 * Runs a two-step photo pick-and-crop flow through the system camera, gallery and crop activities.
 * cropPhotoFromCamera or cropPhotoFromGallery starts the first activity. The activity or fragment
 * that receives that result passes it into handleResult, which starts the crop activity. The crop
 * result, passed in the same way, is decoded from a fixed file and handed to onPhotoCropped. The
 * handler's CropParams carries the source uri between the steps, and the static uritempFile names
 * the file the crop writes to.
 */
package com.fenvolio.myzs.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropHelper {
	public static final String TAG = "CropHelper";
	public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.png";
	/**
	 * Request codes let handleResult tell which step a returned result belongs to.
	 */
	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;
	public static final int REQUEST_GALLERY = 129;
	/**
	 * Shared mutable static: buildCropIntent sets it as the crop's output, and the REQUEST_CROP
	 * branch of handleResult reads the bitmap back from it.
	 */
	public static Uri uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
	/**
	 * File URI for crop_cache_file.png at the root of external storage; it is the camera's capture
	 * target and the file deleted before a gallery pick.
	 */
	public static Uri buildUri() {
		return Uri.fromFile(Environment.getExternalStorageDirectory()).buildUpon().appendPath(CROP_CACHE_FILE_NAME).build();
	}

	/**
	 * Passes a null fragment, so any crop activity started next is launched from the handler's
	 * activity.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		handleResult(handler, null, requestCode, resultCode, data);
	}
	
	/**
	 * A null handler is ignored silently. Cancel and unknown result codes are reported whatever
	 * the request code was. On RESULT_OK only the three request codes above are acted on, and any
	 * other code does nothing, so a host can forward all of its results here.
	 */
	public static void handleResult(CropHandler handler, Fragment fragment, int requestCode, int resultCode, Intent data) {
		if (handler == null) {
			return;
		}

		if (resultCode == Activity.RESULT_OK) {
			// Checked before the switch because the camera and gallery branches read and write
			// these params.
			if (handler.getCropParams() == null) {
				handler.onPhotoCropped(null, "CropHandler's params MUST NOT be null!");
				return;
			}
			Activity activity = handler.getContext();
			switch (requestCode) {
				case REQUEST_CROP:
					try {
						// uritempFile names the fixed crop output from the start, so a result that
						// reaches a restarted process still finds it. A null bitmap gives no
						// callback at all.
						InputStream in = activity.getContentResolver().openInputStream(uritempFile);
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null)
							handler.onPhotoCropped(bitmap, null);
						break;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// If the cropped file can't be opened, falls through and starts the crop again
				case REQUEST_CAMERA :
					// Crops whatever params.uri holds: the capture target set in
					// cropPhotoFromCamera, or the picked image when this is reached by falling
					// through after a gallery crop.
					Intent intent = buildCropIntent(handler.getCropParams(), handler.getCropParams().uri);
					// A fragment takes precedence, so the crop result returns to that fragment's
					// onActivityResult rather than to the activity's.
					if (fragment != null) {
						fragment.startActivityForResult(intent, REQUEST_CROP);
					} else if (activity != null) {
						activity.startActivityForResult(intent, REQUEST_CROP);
					} else {
						handler.onPhotoCropped(null, "CropHandler's context MUST NOT be null!");
					}
					break;
				case REQUEST_GALLERY :
					// Stores the picked image in the params, so a retry through the fall-through
					// path crops the same image again.
					handler.getCropParams().uri = data.getData();
					Intent intent2 = buildCropIntent(handler.getCropParams(), data.getData());
					if (fragment != null) {
						fragment.startActivityForResult(intent2, REQUEST_CROP);
					} else if (activity != null) {
						activity.startActivityForResult(intent2, REQUEST_CROP);
					} else {
						handler.onPhotoCropped(null, "CropHandler's context MUST NOT be null!");
					}
					break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// Reached for a cancel at any step; onPhotoCropped gets no request code, so the
			// handler cannot tell which activity was cancelled.
			handler.onPhotoCropped(null, "User Canceled");
		} else {
			handler.onPhotoCropped(null, "An unknown error");
		}
	}
	
	public static boolean isPhotoReallyCropped(Uri uri) {
		// File.length returns 0 for a missing file, so a missing output and an empty output both
		// count as not cropped.
		return new File(uri.getPath()).length() > 0;
	}
	
	/**
	 * Returns true only when the file existed and was deleted; a null URI or a missing file gives
	 * false, the latter with a warning in the log.
	 */
	public static boolean clearCachedCropFile (Uri uri) {
		if (uri == null) {
			return false;
		}
		File file = new File(uri.getPath());
		boolean result = false;
		if (file.exists()) {
			result = file.delete();
			if (result)
				Log.i(TAG, "Cached crop file cleared.");
			else
				Log.e(TAG, "Failed to clear cached crop file.");
		} else {
			Log.w(TAG, "Trying to clear cached crop file but it does not exist.");
		}
		return result;
	}

	// Build gallery intent
	public static Intent buildGalleryIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	// Build capture intent
	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	// Build crop intent
	public static Intent buildCropIntent(CropParams params, Uri data) {
		Log.d(TAG, "buildCropIntent...");
		// Implicit intent for the crop action; the data URI comes from the caller and the MIME
		// type from params.type.
		Intent intent = new Intent("com.android.camera.action.CROP", null);
		intent.setDataAndType(data, params.type);
		intent.putExtra("crop", params.crop);// crop用于指定当前生成的图片的发送类型
		intent.putExtra("scale", params.scale);// scale边距是否保留
		intent.putExtra("aspectX", params.aspectX);// X方向上的比例
		intent.putExtra("aspectY", params.aspectY);// Y方向上的比例
		intent.putExtra("outputX", params.outputX);// 裁剪区的宽
		intent.putExtra("outputY", params.outputY);// 裁剪区的高
		intent.putExtra("noFaceDetection", true);
		// The crop output is always the fixed file small.jpg, the same file the static field
		// that handleResult reads already names.
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		// Asks for JPEG output, matching the .jpg name of uritempFile.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * Returns null when either argument is null, when the URI can't be opened, or when
	 * BitmapFactory cannot decode the stream.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		Log.d(TAG, "decodeUriAsBitmap...");
		Bitmap bitmap = null;
		if (context == null || uri == null) {
			return null;
		}
		try {
			bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 该方法中的Intent点击摄像结果返回码为128
	 * @param handler CropHandler
	 */
	public static void cropPhotoFromCamera(CropHandler handler) {
		cropPhotoFromCamera(handler, null);
	}

	/**
	 * 该方法中的Intent相册裁剪点击结果返回码为129
	 * @param handler CropHandler
	 */
	public static void cropPhotoFromGallery(CropHandler handler) {
		cropPhotoFromGallery(handler, null);
	}
	
	/**
	 * Sets params.uri before starting the capture because the REQUEST_CAMERA branch of
	 * handleResult crops whatever params.uri holds.
	 */
	public static void cropPhotoFromCamera(CropHandler handler, Fragment fragment) {
		// Back to the cache file, so the camera never writes over a picture picked earlier.
		handler.getCropParams().uri = buildUri();
		if (fragment != null) {
			fragment.startActivityForResult(CropHelper.buildCaptureIntent(handler.getCropParams().uri), REQUEST_CAMERA);
		} else {
			handler.getContext().startActivityForResult(CropHelper.buildCaptureIntent(handler.getCropParams().uri), REQUEST_CAMERA);
		}
	}
	
	/**
	 * The result arrives as REQUEST_GALLERY, whose branch replaces params.uri with the picked
	 * image before cropping.
	 */
	public static void cropPhotoFromGallery(CropHandler handler, Fragment fragment) {
		// Deletes the old cache file before picking, so isPhotoReallyCropped cannot see an earlier
		// result; a picture picked earlier is left alone.
		handler.getCropParams().uri = buildUri();
		CropHelper.clearCachedCropFile(handler.getCropParams().uri);
		if (fragment != null) {
			fragment.startActivityForResult(CropHelper.buildGalleryIntent(), REQUEST_GALLERY);
		} else {
			handler.getContext().startActivityForResult(CropHelper.buildGalleryIntent(), REQUEST_GALLERY);
		}

	}
}
