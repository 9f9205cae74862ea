/*
 * Puts an XListView with three rows into a plain Activity, counts calls to its refresh and
 * load-more listener, and simulates drags with synthetic touch events. A 20-pixel pull must not
 * refresh, and a 380-pixel pull refreshes once. Further pulls do nothing until stopRefresh is
 * called.
 */
package com.fenvolio.myzs.mylist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Idling lets the layout pass run before any touch arrives.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 从 fromY 拖到 toY 再松手
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves 10 ms apart: for drag(20, 400), y goes 58, 96, 134 and so on
			// up to 400.
			float y = fromY + (toY - fromY) * i / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownRefreshesOnceUntilStopRefresh() {
		drag(20, 40);
		// A 20-pixel pull is too short to trigger a refresh.
		assertEquals(0, refreshes);
		drag(20, 400);
		assertEquals(1, refreshes);
		drag(20, 400);
		// A second long pull while the refresh is still running is ignored; only stopRefresh lets
		// the next pull refresh again.
		assertEquals(1, refreshes);
		list.stopRefresh();
		drag(20, 400);
		assertEquals(2, refreshes);
		// Pulling down never triggers load-more.
		assertEquals(0, loads);
	}
}
