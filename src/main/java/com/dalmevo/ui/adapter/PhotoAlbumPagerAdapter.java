/*
 * Shows one page per photo of a single album inside a list row. A tap on any photo becomes a
 * ShowBrowseAlbumFragment event carrying the whole album, which MainActivity handles by opening
 * the browser. Each page is a RelativeLayout wrapping a full-size, center-cropped
 * NetworkImageView.
 */
package com.dalmevo.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalmevo.entity.Event;
import com.dalmevo.entity.PhotoAlbum;
import com.dalmevo.global.DataCenter;

import de.greenrobot.event.EventBus;

public class PhotoAlbumPagerAdapter extends PagerAdapter implements View.OnClickListener{
	
	private PhotoAlbum mAlbum;
	
	public PhotoAlbumPagerAdapter(PhotoAlbum album){
		this.mAlbum = album;
	}
	
	@Override
	public int getCount() {
		return mAlbum.item_piclist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The wrapper layout returned by instantiateItem is the page key. The identity comparison
		// matches it, and destroyItem removes that same view.
		return view==object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoAlbum.Photo photo = mAlbum.item_piclist.get(position);
		// 网络图片加载
		ImageLoader imageLoader = new ImageLoader(DataCenter.getInstance().mRequestQueue, DataCenter.getInstance().mLruImageCache);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		NetworkImageView niv = new NetworkImageView(container.getContext());
		niv.setLayoutParams(params);
		niv.requestLayout();
		niv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		niv.setImageUrl(photo.item, imageLoader);
		niv.setOnClickListener(this);
		RelativeLayout rl = new RelativeLayout(container.getContext());
		rl.setClipChildren(true);
		rl.addView(niv);
		
		container.addView(rl, 0);
		return rl;
	}

	/**
	 * 放大查看图片
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		//发布显示组图事件
		Event.ShowBrowseAlbumFragment event = new Event.ShowBrowseAlbumFragment(mAlbum);
		EventBus.getDefault().post(event);
	}

}
