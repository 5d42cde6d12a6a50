/*
 * Screen for building a photo album: a ViewPager whose pages come from PhotoMakePagerAdapter,
 * which is registered on the EventBus for this activity's lifetime. Buttons cancel, publish or
 * open GalleryActivity. Results travel as bus events rather than return values: gallery picks as
 * SelectPhotoDoneEvent, a finished crop as CropPhotoDoneEvent and publishing as
 * PublishPhotoAlbumEvent carrying this activity.
 */
package com.dalmevo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.dalmevo.R;
import com.dalmevo.entity.Event;
import com.dalmevo.ui.adapter.PhotoMakePagerAdapter;
import com.dalmevo.ui.custom.gallery.GalleryActivity;
import com.dalmevo.util.DimenUtil;

import de.greenrobot.event.EventBus;

/** 制作组图 */
public class MakeActivity extends Activity implements View.OnClickListener {
	private ViewPager mVp;
	private PhotoMakePagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make);

		// 制作页面
		mAdapter = new PhotoMakePagerAdapter();
		// The adapter, not the activity, is the subscriber; onDestroy unregisters it so the bus
		// stops delivering to it once the screen closes.
		EventBus.getDefault().register(mAdapter);
		mVp = (ViewPager) findViewById(R.id.vp_make);
		// Keeps three pages on each side of the current one built rather than recreated while
		// swiping.
		mVp.setOffscreenPageLimit(3);
		mVp.setPageMargin(DimenUtil.dpToPx(16, getResources()));
		mVp.setAdapter(mAdapter);

		// 为 RL 添加触控事件代理，使其可以滑动
		findViewById(R.id.rl_make_vpcontainer).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwarding every touch on the container lets swipes in the margins around the
				// page still move the pager.
				return mVp.dispatchTouchEvent(event);
			}
		});

		findViewById(R.id.tv_make_cancel).setOnClickListener(this);
		findViewById(R.id.tv_make_publish).setOnClickListener(this);
		findViewById(R.id.iv_make_addphoto).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(mAdapter);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_make_cancel:
			finish();
			break;
		case R.id.tv_make_publish:
			// 先让正在编辑的输入框失去焦点，保存其内容
			View focus = getWindow().getDecorView().findFocus();
			if (focus != null) {
				focus.clearFocus();
			}
			EventBus.getDefault().post(new Event.PublishPhotoAlbumEvent(this));
			break;
		case R.id.iv_make_addphoto:
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("isCover", false);
			// The gallery copies this index into SelectPhotoDoneEvent.position, tying the picks to
			// the page showing now.
			intent.putExtra("position", mVp.getCurrentItem());
			startActivity(intent);
			break;
		}
	}

	/** 系统裁剪界面返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK posts the event; a cancelled crop posts nothing.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			EventBus.getDefault().post(new Event.CropPhotoDoneEvent());
		}
	}
}
