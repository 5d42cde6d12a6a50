/*
 * Runs the title bar, whose menu toggle posts a ChangeMenuStateEvent on the default EventBus and
 * whose add icon opens MakeActivity. It is registered on that bus from view creation to
 * destruction. While registered, it retitles the bar when the content fragment changes and can
 * hide its own buttons to show a view sent by another component. Both event handlers rely on the
 * view fields set in onViewCreated.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevo.R;
import com.dalmevo.entity.Event;
import com.dalmevo.ui.activity.MakeActivity;
import com.dalmevo.ui.custom.humburgbutton.MaterialMenuView;

import de.greenrobot.event.EventBus;

public class TitleBarFragment extends Fragment implements View.OnClickListener {

	private MaterialMenuView mMmv;
	private TextView mTvTitle;
	private ImageView mIvAdd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_titlebar, null);
		return view;
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mMmv = (MaterialMenuView) view.findViewById(R.id.mmv_titlebar);
		mMmv.setOnClickListener(this);
		
		mTvTitle = (TextView) view.findViewById(R.id.tv_titlebar_title);
		mIvAdd = (ImageView) view.findViewById(R.id.iv_titlebar_add);
		mIvAdd.setOnClickListener(this);
		// The add icon starts hidden; only a restoring ChangeTitleBarEvent makes it visible.
		mIvAdd.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mmv_titlebar:
			EventBus.getDefault().post(new Event.ChangeMenuStateEvent());
			break;
			
		case R.id.iv_titlebar_add:
			Intent intent = new Intent(getActivity(), MakeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	public void onEvent(Event.ChangeContentFragmentEvent event) {
		// Class identity is compared, so only these exact fragment classes match; any other class
		// leaves the title and icon unchanged.
		if (HomeFragment.class == event.clz) {
			mTvTitle.setText("主页");
			mIvAdd.setVisibility(View.GONE);
		}
		if (FavouriteFragment.class == event.clz) {
			mTvTitle.setText("喜欢");
			mIvAdd.setVisibility(View.GONE);
		}
		if (FeedbackFragment.class == event.clz) {
			mTvTitle.setText("反馈");
			mIvAdd.setVisibility(View.GONE);
		}
		if (UserFragment.class == event.clz) {
			mTvTitle.setText("");
			mIvAdd.setVisibility(View.GONE);
		}
		if (AboutUsFragment.class == event.clz) {
			mTvTitle.setText("关于我们");
			mIvAdd.setVisibility(View.GONE);
		}
	}
	
	public void onEvent(Event.ChangeTitleBarEvent event) {
		// Restore must pass the same view instance that the hiding event added, since removal
		// works on that instance; the fragment's root must be a ViewGroup for the cast.
		if (event.needRestore) {
			mMmv.setVisibility(View.VISIBLE);
			mIvAdd.setVisibility(View.VISIBLE);
			((ViewGroup)getView()).removeView(event.view);
		} else {
			mMmv.setVisibility(View.GONE);
			mIvAdd.setVisibility(View.GONE);
			((ViewGroup)getView()).addView(event.view);
		}
	}

}
