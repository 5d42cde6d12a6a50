/*
 * Chooses the first screen. When a user id is stored in the userinfo preferences, it fills the
 * shared current user from them and starts MainActivity; otherwise the login fragment is shown.
 */
package com.dalmevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalmevo.R;
import com.dalmevo.entity.UserInfo;
import com.dalmevo.global.DataCenter;
import com.dalmevo.ui.fragment.LoginFragment;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// 检查是不是登录过
		if (checkIsLogin()) {
			startActivity(new Intent(this,MainActivity.class));
			finish();
		}
		// 没登录过显示登录界面
		getFragmentManager().beginTransaction().add(R.id.fl_splash_login, new LoginFragment(), LoginFragment.class.getSimpleName()).commit();
	}
	
	/**
	 * 检查是否登录
	 */
	private boolean checkIsLogin(){
		boolean isLogin = false;
		String uid = "";
		// Only uid decides the result, so an empty nickname or avatar still counts as logged in.
		// The values go into the DataCenter user whose uid the album adapter sends with its
		// requests.
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		// 已经登录过
		if (!TextUtils.isEmpty(uid)) {
			String nickname = sp.getString("nickname", "");
			String avatar = sp.getString("avatar", "");
			//初始化当前登录用户
			UserInfo current = DataCenter.getInstance().mCurrentUser;
			current.uid = uid;
			current.nickname = nickname;
			current.avatar = avatar;
			isLogin = true;
		}
		
		return isLogin;
	}

}
