/*
 * Lets the user pick up to nine pictures and shows their thumbnails in a grid that ends with an
 * add tile. It also prepares a scaled copy of each picture on a background thread. onCreate builds
 * the title bar, puts the add-tile bitmap into the grid, then creates selectPathList and sets the
 * picker limit to nine. Tapping the add tile starts PicSelectActivity; onActivityResult appends
 * the returned ImageBeans to selectPathList and hands them to AsyncLoadedPhoto, which feeds
 * thumbnails into the adapter on the UI thread. Tapping any other tile encodes selectPathList and
 * the tapped index into a string for ShowPictureAvtivity.
 */
package com.fenvolio.myzs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.http.HttpCallBack;
import com.fenvolio.myzs.util.FileUtils;
import com.fenvolio.myzs.util.PictureUtil;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.view.HeaderTitleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.tools.Config;
import org.obrovo.app.imagelib.widget.PicSelectActivity;

public class PublishedActivity extends BaseAbstractActivity implements HttpCallBack {
	/**
	 * Request code that matches the picker result in onActivityResult to the launch from the add
	 * tile.
	 */
	private final static int REQUEST_CODE_SELECT_PICTURE = 297;

	/**
	 * Picked ImageBeans, in the same order as the photo tiles of the grid; the add tile has no
	 * entry here.
	 */
	private List<ImageBean> selectPathList;
	private HeaderTitleLayout titleBar;
	private GridView picGridView;
	private PicGridViewAdapter picAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published);
		initView();
		initPicGridView(); // 添加photo按钮的初始化
		initPageData();
	}

	private void initView() {
		titleBar = (HeaderTitleLayout) this.findViewById(R.id.title_bar);
		picGridView = (GridView) super.findViewById(R.id.gridView);

		titleBar.setLeftIcon(R.mipmap.back);
		titleBar.setRightIcon(R.mipmap.submit_essay);
		titleBar.setTitle("添加图片");
		titleBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unused")
	private void uploadPictures() {
		if (selectPathList.size() > 0) {
			for (int i = 0; i < selectPathList.size(); i++) {
			}
		}
	}

	/**
	 * 初始化照片列表1
	 */
	private void initPicGridView() {
		// The add tile goes in first, and addPhoto later inserts every thumbnail just before it,
		// so it stays the last tile.
		picAdapter = new PicGridViewAdapter(this);
		picGridView.setAdapter(picAdapter);
		picGridView.setSelector(R.drawable.transparent);

		// Scaled to 200x200, the same size as the picture thumbnails made in AsyncLoadedPhoto.
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(), R.mipmap.add_pic_img), 200, 200);
		picAdapter.addPhoto(bitmap);
		picAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化页面数据
	 */
	private void initPageData() {
		selectPathList = new ArrayList<ImageBean>();
		// Picker limit for the first visit; the add tile lowers it to the remaining room before
		// each later visit.
		Config.setLimit(9);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick ends here, before data is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PICTURE:// 如果是选择发布图片的功能;
			@SuppressWarnings("unchecked")
			List<ImageBean> paths = (List<ImageBean>) data.getSerializableExtra("images");
			// removePhoto removes the same index from this list and from the grid, so the two are
			// kept in the same order. A picture that gives no thumbnail leaves this list again once
			// loading ends.
			selectPathList.addAll(paths);
			new AsyncLoadedPhoto(paths).execute();
			break;
		}
	}

	/**
	 * Loads pictures off the UI thread; each thumbnail goes to onProgressUpdate, and pictures that
	 * yield none are collected in failed for onPostExecute.
	 */
	class AsyncLoadedPhoto extends AsyncTask<Object, Bitmap, Object> {
		List<ImageBean> data;
		List<ImageBean> failed = new ArrayList<ImageBean>();

		AsyncLoadedPhoto(List<ImageBean> data) {
			this.data = data;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			for (int i = 0; i < data.size(); i++) {
				try {
					ImageBean image = data.get(i);
					// GIFs are not passed to getSmallBitmap: their own path serves as tempPath.
					if (image.path.toLowerCase().endsWith(".gif")) {
						image.tempPath = image.path;
					} else {
						if (StringUtils.isNotEmpty(image.displayName)) {
							image.tempPath = Constants.PIC_TEMP_PATH + image.displayName;
						} else {
							// Without a display name the temp file gets a random six-character
							// name with a .jpg extension.
							image.tempPath = Constants.PIC_TEMP_PATH + FileUtils.getInstance().genRandomStr(6) + ".jpg";
						}
						PictureUtil.getSmallBitmap(image.path, image.tempPath, 640, 960);
					}
					// The thumbnail is taken from the source path, not from tempPath. An exception
					// in any of these steps is treated the same as a null thumbnail.
					bitmap = PictureUtil.getImageThumbnail(image.path, 200, 200);
				} catch (Exception ex) {
					ex.printStackTrace();
					bitmap = null;
				}
				if (bitmap != null) {
					publishProgress(bitmap);
				} else {
					failed.add(data.get(i));
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Bitmap... bitmap) {
			for (Bitmap bmap : bitmap)
				picAdapter.addPhoto(bmap);
			picAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Drops the pictures that gave no thumbnail, so selectPathList matches the photo tiles
			// again.
			selectPathList.removeAll(failed);
			PublishedActivity.this.setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * 显示相片列表
	 */
	class PicGridViewAdapter extends BaseAdapter {

		/**
		 * Thumbnails, followed by the add-tile bitmap as the last element.
		 */
		private List<Bitmap> imgs = new ArrayList<Bitmap>();
		private Context mContext;

		public PicGridViewAdapter(Context context) {
			mContext = context;
		}

		public void addPhoto(Bitmap img) { // 对照片列表的添加
			// Nothing is added once the list holds more than nine items.
			if (imgs.size() > 9) { // 添加图片的数量太多了时，不需要加图片
				return;
			} else {
				// Inserting at size - 1 keeps the add tile last: with [add] the new bitmap goes to
				// index 0, giving [new, add]. An empty list clamps -1 to 0.
				int position = imgs.size() - 1;
				position = position < 0 ? 0 : position;
				imgs.add(position, img);
			}
		}

		public void removePhoto(int index) {
			imgs.remove(index);
			selectPathList.remove(index);
		}

		public void removeAllPhoto() {
			imgs.clear();
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.published_pic_item, null);
				holder.imageView = (ImageView) view.findViewById(R.id.item_img);
				holder.imageBtn = (ImageButton) view.findViewById(R.id.item_btn);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Bitmap bitmap = imgs.get(position);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.imageView.setImageBitmap(bitmap);

			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The last position is the add tile.
					if (position == imgs.size() - 1) {
						// 添加图片的按钮
						Config.setLimit(9 - imgs.size() + 1);
						if (selectPathList.size() < 9) {
							Intent intent = new Intent(PublishedActivity.this, PicSelectActivity.class);
							startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
						} else {
							Toast.makeText(mContext, "最多选择9张！", Toast.LENGTH_SHORT).show();
						}

					} else {
						// 已有的图片，点击图片方法
						StringBuilder sb = new StringBuilder("{pics:\"");
						for (ImageBean bd : selectPathList) {
							sb.append(bd.path).append(",");
						}
						sb.append("\",index:").append(position);
						sb.append(",url:").append(0);
						sb.append("}");
						Intent intent = new Intent(PublishedActivity.this, ShowPictureAvtivity.class);
						intent.putExtra("PICS_JSON", sb.toString());
						PublishedActivity.super.startActivity(intent);
						PublishedActivity.this.overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
					}
				}
			});

			// The add tile gets no delete button.
			if (position == imgs.size() - 1) {
				holder.imageBtn.setVisibility(ImageView.GONE);
			} else {
				holder.imageBtn.setVisibility(ImageView.VISIBLE);
			}

			// With nine photos the add tile sits at position 9 and is hidden, so no tenth picture
			// can be requested.
			if (position == 9) {
				holder.imageView.setVisibility(ImageView.INVISIBLE);
			} else {
				holder.imageView.setVisibility(ImageView.VISIBLE);
			}

			holder.imageBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the same index from both lists and then redraws the grid.
					PicGridViewAdapter.this.removePhoto(position);
					PicGridViewAdapter.this.notifyDataSetChanged();
				}
			});

			return view;
		}

	}

	public class BitmapAndPath implements Serializable {
		private static final long serialVersionUID = 1L;
		public Bitmap bitmap;
		public String path;
	}

	/**
	 * Caches a tile's two child views in the inflated view's tag, so recycled views skip
	 * findViewById.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public ImageButton imageBtn;
	}

	@Override
	public void httpCallBack(int requestCode, int resultCode, String results) {
	}
	

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int tag = msg.what;
			switch (tag) {
			}
		}
	};

}
