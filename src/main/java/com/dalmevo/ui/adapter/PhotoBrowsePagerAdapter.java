/*
 * Builds the pages of the full album browser, one inflated pageritem_browse layout per photo. The
 * first page also serves as a header: it keeps the album title and author visible and caps the
 * image lower. Later pages hide both and allow taller images. Every page shows its own photo
 * description.
 */
package com.dalmevo.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalmevo.R;
import com.dalmevo.entity.PhotoAlbum;
import com.dalmevo.global.DataCenter;
import com.dalmevo.global.UICenter;
import com.dalmevo.util.DimenUtil;

public class PhotoBrowsePagerAdapter extends PagerAdapter {

	private PhotoAlbum mAlbum;

	public PhotoBrowsePagerAdapter(PhotoAlbum album) {
		this.mAlbum = album;
	}

	@Override
	public int getCount() {
		return mAlbum.item_piclist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup view = (ViewGroup) View.inflate(container.getContext(),
				R.layout.pageritem_browse, null);
		view.setClipChildren(true);
		PhotoAlbum.Photo photo = mAlbum.item_piclist.get(position);
		ImageLoader imageLoader = new ImageLoader(DataCenter.getInstance()
				.mRequestQueue, DataCenter.getInstance().mLruImageCache);
		// 网络图片加载
		NetworkImageView niv = (NetworkImageView) view
				.findViewById(R.id.niv_pageritem_browse);
		niv.setImageUrl(photo.item, imageLoader);
		// DimenUtil converts the dp heights to pixels. Every page gets a 240dp minimum; page 0
		// gets a 320dp maximum and later pages 400dp.
		if (position == 0) {
			niv.setMinimumHeight(DimenUtil.dpToPx(240, niv.getContext()
					.getResources()));
			niv.setMaxHeight(DimenUtil.dpToPx(320, niv.getContext()
					.getResources()));
		} else {
			niv.setMinimumHeight(DimenUtil.dpToPx(240, niv.getContext()
					.getResources()));
			niv.setMaxHeight(DimenUtil.dpToPx(400, niv.getContext()
					.getResources()));
		}

		// title
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tv_pageritem_browse_title);
		tvTitle.setTypeface(UICenter.getInstance().getTheGoldenEraTypeface());
		tvTitle.setText(mAlbum.title);

		// author
		TextView tvAuthor = (TextView) view
				.findViewById(R.id.tv_pageritem_browse_author);
		tvAuthor.setText(mAlbum.uname);

		// Title and author are set on every page but shown only on page 0, so the text appears
		// once at the start of the album.
		if (position != 0) {
			tvTitle.setVisibility(View.GONE);
			tvAuthor.setVisibility(View.GONE);
		}

		// content
		TextView tvContent = (TextView) view
				.findViewById(R.id.tv_pageritem_browse_content);
		tvContent.setTypeface(UICenter.getInstance().getYueHeiTypeface());
		tvContent.setText(photo.item_desc);

		// The inflated root is the page key: isViewFromObject matches it by identity and
		// destroyItem removes it.
		container.addView(view, 0);
		return view;
	}

}
