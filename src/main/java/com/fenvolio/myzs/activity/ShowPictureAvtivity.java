package com.fenvolio.myzs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.http.HttpCallBack;
import com.fenvolio.myzs.http.VolleyRequest;
import com.fenvolio.myzs.util.FileUtils;
import com.fenvolio.myzs.util.MyToast;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.ActionSheetDialog;
import com.fenvolio.myzs.view.ViewPagerFixed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看图片
 */
public class ShowPictureAvtivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPagerFixed mViewPager;
	private TextView mTextView;
	private Button mMoreButton;
	/**
	 * Entries parsed from pics, with empty ones removed; the page count, page loading and saving
	 * all index into this list.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	private String picsJson;
	/**
	 * Raw url value from the JSON; the only test made on it is equality with "0".
	 */
	private String mUrl;
	private ImagePagerAdapter myPageAdapter;
	private FinalBitmap fbm;
	/**
	 * Index of the page on screen, updated in onPageSelected and read by the save action.
	 */
	private int currentPage = 0;

	private final static int REQUEST_CODE_DOWNLOAD_IMAGE = 1123;
	private VolleyRequest volleyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		picsJson = this.getIntent().getStringExtra("PICS_JSON");
		if (StringUtils.isEmpty(picsJson)) {
			finish();
			return;
		}
		fbm = FinalBitmap.create(this);
		volleyRequest = new VolleyRequest(this);

		initView();

	}
	
	@Override
	public void finish() {
		super.finish();
		
		overridePendingTransition(R.anim.alpha_in, R.anim.zoom_out);
	}

	protected void initView() {
		setContentView(R.layout.activity_show_picture);
		mViewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
		mViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextView = (TextView) findViewById(R.id.pic_num);
		mMoreButton = (Button) findViewById(R.id.more_btn);
		mViewPager.addOnPageChangeListener(this);
		try {
			// org.json accepts the unquoted keys and values that PublishedActivity writes; index
			// and url come back as strings.
			JSONObject jsonObject = new JSONObject(picsJson);
			String imgsUrls = jsonObject.getString("pics");
			String index = jsonObject.getString("index");
			mUrl = jsonObject.getString("url");

			// split drops trailing empty strings, so "a,b," yields two entries; the loop below
			// removes empty ones in the middle.
			String[] allPics = imgsUrls.split(",");
			// a modifiable copy, so that empty entries can be removed
			mImageUrls = new ArrayList<String>(Arrays.asList(allPics));

			for (int i = 0; i < mImageUrls.size(); i++) {
				if (StringUtils.isEmpty(mImageUrls.get(i))) {
					// Stepping i back re-checks the element that shifted into slot i: for "a,,b"
					// the empty entry at 1 is removed, and b, now at 1, is checked next.
					mImageUrls.remove(i);
					i--;
				}
			}

			if ("0".equals(mUrl)) {
				mMoreButton.setVisibility(Button.GONE);
			}
			myPageAdapter = new ImagePagerAdapter();
			mViewPager.setAdapter(myPageAdapter);
			mViewPager.setCurrentItem(Integer.valueOf(index));
			// The counter is one-based: start index 2 of five pictures shows "3/5".
			mTextView.setText((Integer.valueOf(index) + 1) + "/" + mImageUrls.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActionSheetDialog.stopDialog();
				// A TreeMap lists the action-sheet entries in key order.
				Map<String, View.OnClickListener> menus = new TreeMap<String, View.OnClickListener>();
				menus.put("保存到手机", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// currentPage is range-checked against the list before it is used.
						if (currentPage < mImageUrls.size()) {
							if (StringUtils.isNotEmpty(mImageUrls.get(currentPage))) {
								downloadImage(mImageUrls.get(currentPage));
							} else {
								MyToast.getInstance().showText("保存图片失败，图片不存在！", Toast.LENGTH_SHORT);
							}
						} else {
							MyToast.getInstance().showText("保存图片失败！！", Toast.LENGTH_SHORT);
						}
					}
				});

				ActionSheetDialog.startDialog(ShowPictureAvtivity.this, menus, null);
			}

		});

	}

	public class ImagePagerAdapter extends PagerAdapter {
		public Map<Integer, PhotoView> viewMap = new HashMap<Integer, PhotoView>();

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page layout itself as the key object, so a page
			// matches only its own view.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.growth_record_gallery, view, false);
			PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.touch_view);
			FrameLayout fLayout = (FrameLayout) imageLayout.findViewById(R.id.loading_layout);

			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View arg0, float arg1, float arg2) {
					finish();
				}
			});

			fLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			String imgUrl = "0".equals(mUrl) ? ("file://" + mImageUrls.get(position)) : (mImageUrls.get(position));
			photoView.setTag(fLayout);
			fbm.display(photoView, imgUrl);

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		mTextView.setText((position + 1) + "/" + myPageAdapter.getCount());
	}

	/**
	 * Saves the bitmap already shown in img as a PNG under Constants.PIC_PATH, named after the
	 * last path segment up to its first dot: "dir/photo.jpg" becomes photo.png. If a file of that
	 * name already exists, a toast says so and nothing is written. Every path that does not reach
	 * the success toast falls through to the failure toast at the end.
	 */
	public void downloadImage(String url, ImageView img) {
		if (url != null) {
			String downloadFileName = null;
			String[] pathParts = url.split("/");
			if (pathParts.length > 0) {
				String[] nameParts = pathParts[pathParts.length - 1].split("\\.");
				if (nameParts.length > 0) {
					downloadFileName = nameParts[0];
				}
			}
			if (downloadFileName != null) {
				File dir = new File(Constants.PIC_PATH);
				if (!dir.exists())
					dir.mkdirs();
				File file = new File(Constants.PIC_PATH, downloadFileName + ".png");
				if (file.exists()) {
					Toast.makeText(this, "图片已经存在", Toast.LENGTH_SHORT).show();
					return;
				} else {

					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					FileOutputStream outStream = null;
					Drawable drawable = img.getDrawable();

					if (drawable != null) {
						// The shown drawable is cast to BitmapDrawable to reach its bitmap.
						BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						Bitmap bitmap = bitmapDrawable.getBitmap();
						try {
							outStream = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
							outStream.flush();
							outStream.close();
							Toast.makeText(this, "图片已保存到" + Constants.PIC_PATH, Toast.LENGTH_SHORT).show();
							return;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

			}
		}
		// 在保存的地方如果再出现图片的失败而写的。
		Toast.makeText(this, "图片保存失败！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Downloads the entry into Constants.PIC_PATH under the file name FileUtils derives from the
	 * URL, then reports the outcome by result code in the callback.
	 */
	private void downloadImage(final String downloadUrl) {
		// 保存路径，文件名称,整体路径
		final String savePath = Constants.PIC_PATH + FileUtils.getInstance().getDownloadName(downloadUrl);
		volleyRequest.downloadFile(REQUEST_CODE_DOWNLOAD_IMAGE, new HttpCallBack() {
			@Override
			public void httpCallBack(int requestCode, int resultCode, String results) {
				if(requestCode == REQUEST_CODE_DOWNLOAD_IMAGE){
					switch(resultCode){
					// Result codes 4 and 5 end without any message; code 6 is the only one treated
					// as a finished save.
					case 4:
					case 5:
						break;
					case 6:
						// A media-scan broadcast for the saved file, so that it shows up in the
						// gallery.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+savePath));
						sendBroadcast(scanIntent);
						MyToast.getInstance().showText("图片已保存到相册", Toast.LENGTH_SHORT);
						break;
					// Any other result code is reported as a failed save.
					default:
						MyToast.getInstance().showText("图片保存失败！", Toast.LENGTH_SHORT);
						break;
					}
				}
			}
		}, downloadUrl, savePath);
	}

}
