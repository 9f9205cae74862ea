/*
 * Adds pull-to-refresh and pull-up-to-load to a ListView by resizing a header and a footer from
 * raw touch moves. A move grows the header container's height, or the footer hint's bottom margin,
 * by the finger distance divided by the damping. On release, a header taller than its content, or
 * a footer margin past mLoadMoreDelta, sets the matching busy flag and calls the listener once.
 * Callers end each state with stopRefresh or stopLoadMore; until then another pull does not fire
 * the callback again. Every event is still passed to ListView.
 */
package com.fenvolio.myzs.mylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolio.myzs.R;

/**
 * 带下拉刷新和上拉加载的 ListView。列表固定有一个头部（下拉区），所以数据的位置是 position-1；
 * 头部和底部都不可点击。
 */
public class XListView extends ListView {
	// 拉动阻尼：手指移动的距离除以它才是头部/底部变化的距离
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is in progress; it is reset on every release.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部：改变容器高度来显示，内容高度就是触发刷新的距离
	private View mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The header content's height, read from its layout params, so the layout must give that
	 * content a fixed height. Pulling past it triggers a refresh, and the header is held at it
	 * while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// 底部：上拉时加大提示文字的下边距
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * The same distance as the header threshold, set once in initView.
	 */
	private int mLoadMoreDelta;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View header = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// Added in the constructor, before any adapter can be set, with selection off so taps on
		// it are ignored.
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true).
		mFooterHint.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		mLoadMoreDelta = mHeaderHeight;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The header closes fully only when a refresh was running.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the hint text is reset, since the margin already went back to 0 on release.
			mFooterHint.setText(R.string.load_more);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.refresh_last_time) + time);
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped, so pushing back up past zero never gives a negative height.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
		// While refreshing, the hint keeps its refreshing text. Otherwise, with a content height
		// of 60, a height of 61 shows the release hint and 60 shows the pull hint.
		if (!mPullRefreshing) {
			mHeaderHint.setText(height > mHeaderHeight ? R.string.release_to_refresh
					: R.string.pull_to_refresh);
		}
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterHint.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterHint.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterHint.setLayoutParams(lp);
		// The hint changes only when loading is enabled and no load is running.
		if (mEnablePullLoad && !mPullLoading) {
			mFooterHint.setText(margin > mLoadMoreDelta ? R.string.release_to_load
					: R.string.load_more);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance since the previous event, not since the press; a positive value means
			// the finger moved down.
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Example: at the top with deltaY 18, the header grows by 10 (18 / 1.8), and an open
			// header follows upward moves too, so it can shrink. At the bottom, getCount includes
			// the header and footer rows, and subtracting deltaY turns an upward move into a
			// larger margin.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
			} else if (getLastVisiblePosition() == getCount() - 1 && (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
			}
			break;
		// Any action other than down and move, including cancel, counts as a release.
		default:
			// 松手：超过头部高度开始刷新，超过底部距离开始加载
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Example: with a content height of 60, releasing at 75 starts a refresh and
				// settles the header at 60, while releasing at 50 closes it to 0.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.refreshing);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// Loading must be enabled and idle, and the margin must exceed mLoadMoreDelta.
				if (mEnablePullLoad && !mPullLoading && getFooterMargin() > mLoadMoreDelta) {
					mPullLoading = true;
					mFooterHint.setText(R.string.loading_more);
					if (mListViewListener != null) {
						mListViewListener.onLoadMore();
					}
				}
				// The footer margin always returns to 0 on release, even when loading starts.
				setFooterMargin(0);
			}
			break;
		}
		// ListView still gets every event, so scrolling and item taps work as usual.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和上拉加载的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called on the release that starts a refresh; it is not called again until stopRefresh
		 * clears the flag.
		 */
		void onRefresh();

		/**
		 * Called once per load, and only while pull-load is enabled; stopLoadMore lets it fire
		 * again.
		 */
		void onLoadMore();
	}
}
