/*
 * ListView with a pull-down header and a tap-to-load footer. Dragging down at the top grows the
 * header content's height by a damped amount; releasing past 60dp calls onRefresh and holds the
 * header open until the owner calls stopRefresh. Tapping the footer calls onLoadMore, blocked from
 * repeating until stopLoadMore. The footer starts hidden until setPullLoadEnable(true).
 */
package com.dalmevo.ui.custom.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.R;
import com.dalmevo.util.DimenUtil;

/** 下拉刷新、点击底部加载更多的 ListView */
public class XListView extends ListView implements View.OnClickListener {
	/** 下拉阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	/** 下拉超过这个高度松手就刷新 */
	private int mHeaderHeight;
	private TextView mFooterHint;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no gesture is being tracked; up and cancel reset it.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderHeight = DimenUtil.dpToPx(60, getResources());
		// The header starts collapsed; drags change its content's height, not the header view
		// itself.
		setHeaderHeight(0);
		addHeaderView(header);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHint.setOnClickListener(this);
		setPullLoadEnable(false);
		addFooterView(footer);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** 点击底部加载更多 */
	@Override
	public void onClick(View v) {
		// mLoading stops repeat taps from starting a second load before stopLoadMore.
		if (!mLoading && mListener != null) {
			mLoading = true;
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下可能被子 view 接收了
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement since the previous event in raw screen pixels, which list scrolling does
			// not shift.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// 在顶部下拉，或者头部已经拉出来了
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// A 90px finger move adds 90 / 1.8 = 50px of header; returning true keeps the list
				// from scrolling during the pull.
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mHeaderHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing) {
				// 拉过了头部高度就刷新
				if (mHeaderContent.getLayoutParams().height > mHeaderHeight && mListener != null) {
					// The header stays at exactly 60dp with the loading hint, and pulls are
					// ignored until stopRefresh.
					mRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(mHeaderHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Taps and ordinary scrolls still reach ListView; only pulls that resize the header return
		// early.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Upward drags can ask for a negative height; clamping at 0 collapses the header instead.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}
}
