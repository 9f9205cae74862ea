/*
 * Runs a photo pick for a web page. showSelectPhotoDialog offers camera or gallery, and CropHelper
 * runs the capture and crop through the tab fragment that holds this web layout. That tab must
 * forward its onActivityResult to handleResult. When onPhotoCropped gets a bitmap, it is
 * PNG-encoded and sent as the Base64 "data" form field on a worker thread, and the returned "Data"
 * path is passed to the page's JavaScript on the main thread.
 */
package com.fenvolio.myzs.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;

import com.fenvolio.myzs.content.ServerContent;
import com.fenvolio.myzs.crop.CropHandler;
import com.fenvolio.myzs.crop.CropHelper;
import com.fenvolio.myzs.crop.CropParams;
import com.fenvolio.myzs.fragment.BaseFragment;
import com.fenvolio.myzs.view.ActionSheetDialog;
import com.fenvolio.myzs.view.MyWebViewLayout;
import com.fenvolio.myzs.ys.activity.Constant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's photo upload (code 1): camera or gallery, a square crop, the upload to the image host,
 * then $.Raw.CallBack(1,'<path>') to the page.
 */
public class UploadAvatar implements CropHandler {

	private Activity activity;
	private MyWebViewLayout webLayout;
	/**
	 * One params object is reused for every pick; CropHelper reads it through getCropParams.
	 */
	private CropParams mCropParams = new CropParams();

	public UploadAvatar(Activity activity, MyWebViewLayout webLayout) {
		this.activity = activity;
		this.webLayout = webLayout;
	}

	public void showSelectPhotoDialog() {
		Map<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
		menus.put("拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is closed before the crop flow starts; the gallery choice does the
				// same.
				ActionSheetDialog.stopDialog();
				CropHelper.cropPhotoFromCamera(UploadAvatar.this, tab());
			}
		});
		menus.put("从相册选择", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				CropHelper.cropPhotoFromGallery(UploadAvatar.this, tab());
			}
		});
		ActionSheetDialog.startDialog(activity, menus, null);
	}

	/** The tab showing this web layout, so that the results come back to its onActivityResult. */
	private Fragment tab() {
		// activity must be a FragmentActivity, or this cast throws. The tab is matched by identity
		// of its web layout, so with several tabs the one showing this page is picked; if none
		// matches, null goes to CropHelper.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseFragment && ((BaseFragment) f).webLayout == webLayout) {
				return f;
			}
		}
		return null;
	}

	public void handleResult(int requestCode, int resultCode, android.content.Intent data) {
		// The fragment is looked up again here, so the tab passed back to CropHelper is the one
		// found when the request started.
		CropHelper.handleResult(this, tab(), requestCode, resultCode, data);
	}

	public void clearCache() {
		// Deletes the cached crop file at the Uri returned by CropHelper.buildUri.
		CropHelper.clearCachedCropFile(CropHelper.buildUri());
	}

	@Override
	public Activity getContext() {
		return activity;
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void onPhotoCropped(Bitmap bitmap, String errorMsg) {
		// A null bitmap ends the flow with nothing sent to the page; errorMsg is not used.
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// DEFAULT Base64 inserts line breaks; trim removes only the trailing newline, and the
		// inner breaks stay in the form value.
		final String encoded = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT).trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("data", encoded);
					// Blocking POST, kept off the UI thread, with Constant.getMyBase passed as the
					// token.
					String jsonResult = HttpUtils.submitPostData(ServerContent.IP_IMAGE + "/PC/UserMgt/UploadPhoto",
							Constant.getMyBase, params, "utf-8");
					// The reply must be JSON with a string "Data"; a failure here or in the POST
					// is only logged, and the page gets no callback.
					final String path = new JSONObject(jsonResult).getString("Data");
					// The page call is posted to the main looper because the view must be touched
					// on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							webLayout.loadUrl("javascript:$.Raw.CallBack(1,'" + path + "')");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
