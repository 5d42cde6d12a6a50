/*
 * Side menu: shows the current user's avatar and nickname and turns taps into navigation. Content
 * items post a ChangeContentFragmentEvent naming a fragment class for whichever subscriber swaps
 * the content; Make opens MakeActivity directly; logout clears saved and in-memory user data and
 * returns to SplashActivity.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dalmevo.R;
import com.dalmevo.entity.Event;
import com.dalmevo.entity.UserInfo;
import com.dalmevo.global.DataCenter;
import com.dalmevo.ui.activity.MakeActivity;
import com.dalmevo.ui.activity.SplashActivity;
import com.dalmevo.ui.custom.CircleImageView;

import de.greenrobot.event.EventBus;

public class MenuFragment extends Fragment implements View.OnClickListener {
	/**
	 * Each id is wired to onClick in onViewCreated, so a new entry needs an id here and a case in
	 * the switch.
	 */
	private static final int[] CLICKABLE_IDS = { R.id.civ_menu_avatar, R.id.iv_menu_home, R.id.iv_menu_favourite,
			R.id.iv_menu_feedback, R.id.iv_menu_aboutus, R.id.iv_menu_make, R.id.iv_menu_logout };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		for (int id : CLICKABLE_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		// 当前用户的头像和昵称
		DataCenter dc = DataCenter.getInstance();
		UserInfo user = dc.mCurrentUser;
		CircleImageView civAvatar = (CircleImageView) view.findViewById(R.id.civ_menu_avatar);
		// A new ImageLoader is built each time, but it shares the global queue and LruImageCache,
		// so a cached avatar is not fetched again.
		civAvatar.setImageUrl(user.avatar, new ImageLoader(dc.mRequestQueue, dc.mLruImageCache));
		TextView tvNickname = (TextView) view.findViewById(R.id.tv_menu_nickname);
		tvNickname.setText(user.nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.civ_menu_avatar:
			changeContent(UserFragment.class);
			break;
		case R.id.iv_menu_home:
			changeContent(HomeFragment.class);
			break;
		case R.id.iv_menu_favourite:
			changeContent(FavouriteFragment.class);
			break;
		case R.id.iv_menu_feedback:
			changeContent(FeedbackFragment.class);
			break;
		case R.id.iv_menu_aboutus:
			changeContent(AboutUsFragment.class);
			break;
		case R.id.iv_menu_make:
			startActivity(new Intent(getActivity(), MakeActivity.class));
			break;
		case R.id.iv_menu_logout:
			// 清除登录信息，回到登录界面
			getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
			// Replacing the object rather than its fields leaves anything still holding the old
			// UserInfo with the old values.
			DataCenter.getInstance().mCurrentUser = new UserInfo();
			startActivity(new Intent(getActivity(), SplashActivity.class));
			getActivity().finish();
			break;
		}
	}

	private void changeContent(Class clz) {
		// Only the class is set; the event's bundle stays null.
		EventBus.getDefault().post(new Event.ChangeContentFragmentEvent(clz));
	}
}
