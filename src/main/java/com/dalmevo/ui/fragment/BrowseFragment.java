/*
 * Shows a saved PhotoAlbum as swipeable pages and swaps in its own title bar while it is visible.
 * The album travels as a Serializable argument and is always read back from the arguments in
 * onCreateView. The title bar is inflated here but handed over through an EventBus
 * ChangeTitleBarEvent rather than added to this layout. onDestroy posts a matching event with
 * needRestore set.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevo.R;
import com.dalmevo.entity.Event;
import com.dalmevo.entity.PhotoAlbum;
import com.dalmevo.ui.adapter.PhotoBrowsePagerAdapter;
import com.dalmevo.ui.custom.humburgbutton.MaterialMenuDrawable;
import com.dalmevo.ui.custom.humburgbutton.MaterialMenuView;
import com.dalmevo.util.DimenUtil;

import de.greenrobot.event.EventBus;

public class BrowseFragment extends Fragment implements View.OnClickListener {
	private ViewPager mVp;
	private RelativeLayout mRlVpContainer;
	private PhotoAlbum mAlbum;
	private View mTitlebar;

	/** 界面重建时由系统调用，组图从参数中恢复 */
	public BrowseFragment() {
	}

	/**
	 * Also puts the album in the arguments, so a recreated fragment built through the empty
	 * constructor gets it back in onCreateView.
	 */
	public BrowseFragment(PhotoAlbum album) {
		mAlbum = album;
		Bundle args = new Bundle();
		args.putSerializable("album", album);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mAlbum = (PhotoAlbum) getArguments().getSerializable("album");
		// Inflated with no parent, because it is shown by whoever receives the title bar event.
		mTitlebar = View.inflate(getActivity(), R.layout.titlebaritem_browse, null);
		return inflater.inflate(R.layout.fragment_browse, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 图片浏览器
		mVp = (ViewPager) view.findViewById(R.id.vp_make);
		// Keeps three pages on each side of the current one alive.
		mVp.setOffscreenPageLimit(3);
		mVp.setPageMargin(DimenUtil.dpToPx(16, getResources()));
		mVp.setAdapter(new PhotoBrowsePagerAdapter(mAlbum));

		// 为 RL 添加触控事件代理，使其可以滑动
		mRlVpContainer = (RelativeLayout) view.findViewById(R.id.rl_make_vpcontainer);
		mRlVpContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the pager's own answer, so the container consumes exactly the touches
				// the pager handles, including those landing beside the pager.
				return mVp.dispatchTouchEvent(event);
			}
		});

		Log.i("aaa", mAlbum.share_url);
		// 标题条
		MaterialMenuView mmv = (MaterialMenuView) mTitlebar.findViewById(R.id.mmv_browse_titlebar_back);
		mmv.setState(MaterialMenuDrawable.IconState.ARROW);
		mmv.setOnClickListener(this);
		TextView tvEdit = (TextView) mTitlebar.findViewById(R.id.tv_browse_titlebar_edit);
		tvEdit.setOnClickListener(this);
		ImageView ivShare = (ImageView) mTitlebar.findViewById(R.id.iv_browse_titlebar_share);
		ivShare.setOnClickListener(this);

		Event.ChangeTitleBarEvent event = new Event.ChangeTitleBarEvent();
		event.view = mTitlebar;
		// Passes the title bar view out only after its listeners are set.
		EventBus.getDefault().post(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mmv_browse_titlebar_back:
			// Going back pops this fragment off the back stack, which leads to onDestroy and the
			// restore event.
			getFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Sends the same title bar view with needRestore set, pairing with the event posted in
		// onViewCreated. It is posted before super.onDestroy.
		Event.ChangeTitleBarEvent event = new Event.ChangeTitleBarEvent();
		event.needRestore = true;
		event.view = mTitlebar;
		EventBus.getDefault().post(event);
		super.onDestroy();
	}
}
