/*
 * Sign-in screen whose two buttons ask the social SDK for the user's profile on WeChat or Sina
 * Weibo. On success the profile fills the shared DataCenter user, is saved to the userinfo
 * preferences, and MainActivity replaces this screen; on failure only a toast appears.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalmevo.R;
import com.dalmevo.entity.UserInfo;
import com.dalmevo.global.DataCenter;
import com.dalmevo.ui.activity.MainActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

public class LoginFragment extends Fragment implements View.OnClickListener {
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.findViewById(R.id.iv_login_wechat).setOnClickListener(this);
		view.findViewById(R.id.iv_login_weibo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are wired, so anything other than the WeChat id is the Weibo
		// button.
		SHARE_MEDIA platform = v.getId() == R.id.iv_login_wechat ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.SINA;
		mController.getPlatformInfo(getActivity(), platform, new UMSocialService.UMDataListener() {
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A missing info map counts as a failed sign-in.
				if (status != UMSocialService.STATUS_OK || info == null) {
					Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// 保存登录信息，初始化当前用户
				UserInfo current = DataCenter.getInstance().mCurrentUser;
				// String.valueOf turns an absent key into the text "null" rather than a null
				// field.
				current.uid = String.valueOf(info.get("uid"));
				current.nickname = String.valueOf(info.get("screen_name"));
				current.avatar = String.valueOf(info.get("profile_image_url"));
				// commit writes synchronously, before the screen changes, into the userinfo file
				// that MenuFragment clears on logout.
				getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("uid", current.uid)
						.putString("nickname", current.nickname).putString("avatar", current.avatar).commit();
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		});
	}
}
