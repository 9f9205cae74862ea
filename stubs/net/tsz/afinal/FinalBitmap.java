// Stand-in for afinal's net.tsz.afinal.FinalBitmap, written from the app's callers (create, display, mFinalBitmap).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an http(s), file:// or plain path image off the main thread and shows it on the main thread.
 */
public class FinalBitmap {

	/** The instance made by the first create(); BaseFragment calls it statically. */
	public static FinalBitmap mFinalBitmap;

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** The last address asked for each view; an older load that ends later is dropped. */
	private final Map<View, String> mWanted = new WeakHashMap<View, String>();

	public static synchronized FinalBitmap create(Context context) {
		if (mFinalBitmap == null) {
			mFinalBitmap = new FinalBitmap();
		}
		return mFinalBitmap;
	}

	public void display(final View view, final String uri) {
		mWanted.put(view, uri);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null || !uri.equals(mWanted.get(view))) {
							return;
						}
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
						}
						// A loading view kept in the target's tag is hidden once the picture shows.
						if (view.getTag() instanceof View) {
							((View) view.getTag()).setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (uri == null) {
			return null;
		}
		try {
			InputStream in;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				in = new URL(uri).openStream();
			} else {
				in = new FileInputStream(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
			}
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
