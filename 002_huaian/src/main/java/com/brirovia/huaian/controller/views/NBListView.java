/*
 * A ListView with a pull-down header and a tap-to-load footer, both inflated in the constructor.
 * Dragging down while the first row is visible grows the header content's height. Releasing past
 * its layout height enters the refreshing state and calls onRefresh; releasing short of it
 * collapses the header. Tapping the footer, when load-more is enabled and not already loading,
 * calls onLoadMore. registerNBListViewListener must run before either can fire. Only stopRefresh
 * and stopLoadMore set mPullRefreshing and mPullLoading back to false, so the caller must end each
 * state with them.
 */
package com.brirovia.huaian.controller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;

/**
 * 下拉刷新、点击底部加载更多的ListView（一个头部，一个底部）
 */
public class NBListView extends ListView {
	/** 下拉距离与头部增高的比例 */
	private final static float OFFSET_RADIO = 1.8f;
	private OnNBListViewListener mListener;
	/** 头部内容，改变其高度来显示下拉的进度 */
	private View mHeaderContent;
	/**
	 * Full height of the header content, taken from the layout before it is set to 0. A pull
	 * beyond it triggers a refresh, and the header is held at this height while refreshing.
	 */
	private int mHeaderHeight;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeTextView;
	private ProgressBar mHeaderProgressBar;
	private View mFooterContent;
	private TextView mFooterHintTextView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullRefresh;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mLastY = -1;

	public NBListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.nblistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHintTextView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeTextView = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Must be read before setHeaderHeight(0) overwrites the same layout params; it relies on
		// the layout giving the header content a fixed pixel height.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		// Passing false as isSelectable keeps the header from acting as a clickable list row.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.nblistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHintTextView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void registerNBListViewListener(OnNBListViewListener listener) {
		this.mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintTextView.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintTextView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeTextView.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this view: its first event becomes the
		// starting point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			//在顶部时下拉，或头部已拉出时，改变头部高度
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example: a 90 px downward move with OFFSET_RADIO 1.8 grows the header by 50 px.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderHintTextView.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps row 0 at the top while the header changes height, so the drag reshapes the
				// header instead of scrolling rows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {//拉过头部高度才刷新
					startRefresh();
				} else {
					// A short pull snaps straight back to 0, with no animation.
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working
		// alongside the header drag.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// The header stays at full height while loading until stopRefresh collapses it.
		setHeaderHeight(mHeaderHeight);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHintTextView.setText("正在加载...");
		mListener.onRefresh();
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintTextView.setText("正在加载...");
		mListener.onLoadMore();
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0. For example, a header at 20 px dragged up by 90 px
		// computes 20 − 50 = −30 and is set to 0.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	public interface OnNBListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
