/*
 * Hosts the main screen: a foldable sliding pane with menu, title bar and content containers,
 * driven by EventBus events that swap the content, overlay an album browser or toggle the menu.
 * The activity registers in onCreate and unregisters in onDestroy. mCurrentContentFragment records
 * what the content container shows, and both content handlers use it.
 */
package com.dalmevo.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.dalmevo.R;
import com.dalmevo.entity.Event;
import com.dalmevo.ui.custom.FoldSlidingPaneLayout;
import com.dalmevo.ui.fragment.BrowseFragment;
import com.dalmevo.ui.fragment.HomeFragment;
import com.dalmevo.ui.fragment.MenuFragment;
import com.dalmevo.ui.fragment.TitleBarFragment;

import de.greenrobot.event.EventBus;

public class MainActivity extends Activity {

	private FoldSlidingPaneLayout mFspl;
	private Fragment mCurrentContentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 注册eventbus
		EventBus.getDefault().register(this);

		Toast.makeText(this, "欢迎回来", Toast.LENGTH_SHORT).show();

		// 初始化界面
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 卸载eventbus
		EventBus.getDefault().unregister(this);
	}

	private void initUI() {
		// 侧拉菜单布局
		mFspl = (FoldSlidingPaneLayout) findViewById(R.id.fspl_main);
		// 侧拉渐变色去除
		mFspl.setSliderFadeColor(Color.TRANSPARENT);
		// 添加menu fragment
		getFragmentManager()
				.beginTransaction()
				.add(R.id.fl_main_menu, new MenuFragment(),
						MenuFragment.class.getSimpleName()).commit();
		// 添加 titlebar fragment
		getFragmentManager()
				.beginTransaction()
				.add(R.id.fl_main_titlebar, new TitleBarFragment(),
						TitleBarFragment.class.getSimpleName()).commit();
		// 添加主页 fragment
		mCurrentContentFragment = new HomeFragment();
		getFragmentManager()
				.beginTransaction()
				.add(R.id.fl_main_content, mCurrentContentFragment,
						mCurrentContentFragment.getClass().getSimpleName())
				.commit();
	}

	/**
	 * 切换content fragment
	 * 
	 * @param event
	 */
	public void onEvent(Event.ChangeContentFragmentEvent event) {
		// 发布侧滑菜单状态改变
		EventBus.getDefault().post(new Event.ChangeMenuStateEvent());

		// The menu toggle is posted before this check, so picking the page already shown still
		// toggles the menu. Only classes are compared, so a request for the same class with a
		// different bundle is ignored.
		Class clz = event.clz;
		if (mCurrentContentFragment.getClass().equals(clz)) {
			return;
		} else {
			try {
				String tag = clz.getSimpleName();
				// Needs an accessible no-argument constructor; otherwise the exception is only
				// logged and the current fragment stays.
				Fragment frag = (Fragment) clz.newInstance();
				// The commit only schedules the replace, so the arguments set below are in place
				// before the fragment is attached. The switch also goes through after the activity
				// state was saved.
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.fl_main_content, frag, tag)
						.commitAllowingStateLoss();
				// 设置参数
				frag.setArguments(event.bundle);
				// 更新当前显示的content fragment
				mCurrentContentFragment = frag;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示组图详情界面
	 * 
	 * @param event
	 */
	public void onEvent(Event.ShowBrowseAlbumFragment event) {
		// The browser is added on top rather than replacing the content, and the current content
		// is hidden. Because the transaction is on the back stack, Back removes the browser and
		// shows the previous content again.
		BrowseFragment browseFragment = new BrowseFragment(event.album);
		getFragmentManager()
				.beginTransaction()
				.add(R.id.fl_main_content, browseFragment,
						browseFragment.getClass().getSimpleName())
				.hide(mCurrentContentFragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	/**
	 * 展开收起左侧菜单
	 */
	public void onEvent(Event.ChangeMenuStateEvent event) {
		// Works as a toggle, so each event flips the pane whatever its current state.
		if (mFspl.isOpen()) {
			// 关闭
			mFspl.closePane();
		} else {
			// 展开
			mFspl.openPane();
		}
	}

}
