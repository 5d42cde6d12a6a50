/*
 * Runs the page editor for building a photo album in a ViewPager. Page 0 is the cover, the middle
 * pages each show one picked photo with a caption, and the last page is a share page. Every page
 * reads from and writes to one PhotoAlbum, whose first list entry is the cover. The onEvent
 * handlers add picked photos, start a system crop for the cover, show the cropped cover and upload
 * the album. Caption text is copied into the album when a field loses focus. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged rebuilds every page.
 */
package com.dalmevo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.dalmevo.R;
import com.dalmevo.entity.Event;
import com.dalmevo.entity.PhotoAlbum;
import com.dalmevo.global.DataCenter;
import com.dalmevo.global.UICenter;
import com.dalmevo.net.NetEngine;
import com.dalmevo.ui.custom.gallery.GalleryActivity;
import com.dalmevo.util.DimenUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoMakePagerAdapter extends PagerAdapter implements View.OnFocusChangeListener {
	/**
	 * The one model shared by all pages. Index 0 of item_piclist is the cover and later indexes
	 * are content photos, because inserts always land after index 0.
	 */
	private PhotoAlbum album = new PhotoAlbum();
	/**
	 * Points at the cover image of the most recently built cover page, so it is null until page 0
	 * has been instantiated. The crop-done handler draws on it.
	 */
	private ImageView mIvAddCover;
	/**
	 * Taken from the pager container in instantiateItem. Decoding, toasts and the crop launch all
	 * use it, so they only work once a page has been built. The crop launch also needs it to be an
	 * Activity.
	 */
	private Context mContext;

	public PhotoMakePagerAdapter() {
		album.item_piclist = new LinkedList<PhotoAlbum.Photo>();
		// An empty cover placeholder, so the list is never empty and position 0 always maps to the
		// cover.
		album.item_piclist.add(new PhotoAlbum.Photo());
	}

	@Override
	public int getCount() {
		// One extra page for the trailing share page. With a cover and two photos, size is 3 and
		// the count is 4: cover at 0, photos at 1 and 2, share at 3.
		return album.item_piclist.size() + 1;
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
		mContext = container.getContext();
		// A position equal to the list size is the last page, because getCount adds one. Any other
		// non-zero position indexes item_piclist directly.
		return position == 0 ? instantiateCover(container) // 封面
				: (position == album.item_piclist.size() ? instantiateShare(container) // 分享
					: instantiateContent(container, position));// 正文
	}

	private Object instantiateCover(final ViewGroup container) {
		final ViewGroup view = (ViewGroup) View.inflate(container.getContext(), R.layout.pageritem_make_cover, null);
		view.setClipChildren(true);

		// "添加封面图片" 图片
		mIvAddCover = (ImageView) view.findViewById(R.id.iv_pageritem_make_addcover);
		mIvAddCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(container.getContext(), GalleryActivity.class);
				intent.putExtra("isCover", true);
				intent.putExtra("position", 0);
				container.getContext().startActivity(intent);
			}
		});
		// 从中恢复经过编辑的封面
		Bitmap bm = decodeSampled(album.item_piclist.get(0).item);
		if (bm != null) {
			// 重置 ImageView
			mIvAddCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mIvAddCover.setImageBitmap(bm);
			((LinearLayout.LayoutParams) mIvAddCover.getLayoutParams()).topMargin = 0;
			mIvAddCover.requestLayout();
		}

		// 封面标题 EditText
		EditText etTitle = (EditText) view.findViewById(R.id.et_pageritem_cover_title);
		etTitle.setTypeface(UICenter.getInstance().getTheGoldenEraTypeface());
		etTitle.setHintTextColor(Color.WHITE);
		etTitle.setOnFocusChangeListener(this);

		// 封面内容 EditText
		EditText etContent = (EditText) view.findViewById(R.id.et_pageritem_cover_content);
		etContent.setTypeface(UICenter.getInstance().getYueHeiTypeface());
		etContent.setHintTextColor(Color.WHITE);
		etContent.setOnFocusChangeListener(this);

		// The pager matches pages by this returned view through isViewFromObject, and destroyItem
		// removes the same view.
		container.addView(view, 0);
		return view;
	}

	private Object instantiateContent(ViewGroup container, int position) {
		ViewGroup view = (ViewGroup) View.inflate(container.getContext(), R.layout.pageritem_make_content, null);
		view.setClipChildren(true);

		// 图片
		ImageView iv = (ImageView) view.findViewById(R.id.iv_pageritem_make);
		Bitmap bm = decodeSampled(album.item_piclist.get(position).item);
		iv.setImageBitmap(bm);

		// 内容 EditText
		EditText etContent = (EditText) view.findViewById(R.id.et_pageritem_make_content);
		etContent.setTypeface(UICenter.getInstance().getYueHeiTypeface());
		etContent.setHintTextColor(Color.WHITE);
		// The page position is stored on the caption so onFocusChange knows which photo's
		// description to write. It stays correct because every data change rebuilds all pages.
		etContent.setTag(position);
		etContent.setOnFocusChangeListener(this);

		container.addView(view, 0);
		return view;
	}

	private Object instantiateShare(ViewGroup container) {
		ViewGroup view = (ViewGroup) View.inflate(container.getContext(), R.layout.pageritem_make_share, null);
		view.setClipChildren(true);

		container.addView(view, 0);
		return view;
	}

	public void onEvent(Event.SelectPhotoDoneEvent event) {
		Log.i("wwww", "poi : " + event.position + " size : " + event.photos.size());
		if (!event.isCover) {
			List<PhotoAlbum.Photo> photos = new LinkedList<PhotoAlbum.Photo>();
			for (String path : event.photos) {
				PhotoAlbum.Photo photo = new PhotoAlbum.Photo();
				photo.item = path;
				photos.add(photo);
			}

			// Photos picked from the share page are appended to the end, and from any other page
			// they go right after it. With a count of 4, position 3 appends, while position 1
			// inserts at index 2.
			if (event.position == getCount() - 1) {
				album.item_piclist.addAll(photos);
			} else {
				album.item_piclist.addAll(event.position + 1, photos);
			}
			// With POSITION_NONE this rebuilds every page, so the caption tags follow the shifted
			// positions.
			notifyDataSetChanged();
		} else {
			// 将图片路径取出，并调用系统裁剪界面
			// /Android/data/com.dalmevo/cache/imageName.jpg
			String path = mContext.getExternalCacheDir() + "/" + event.photos.get(0).hashCode() + ".jpg";
			// Stored before the crop runs, so the crop-done handler and publishing read the crop's
			// output path from index 0.
			album.item_piclist.get(0).item = path;
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(event.photos.get(0))), "image/*");

			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 5);
			intent.putExtra("aspectY", 4);

			// 设置返回的 URI
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			intent.putExtra("outputFormat", "JPEG");
			((Activity) mContext).startActivityForResult(intent, 0);
		}
	}

	/** 收到裁剪完成事件，改变封面图片样式 */
	public void onEvent(Event.CropPhotoDoneEvent event) {
		// Needs a cover page to have been built, since it works on mIvAddCover.
		Bitmap bm = decodeSampled(album.item_piclist.get(0).item);
		mIvAddCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mIvAddCover.setImageBitmap(bm);
		// The minimum height of 240 dp is converted to pixels for the current screen density.
		mIvAddCover.setMinimumHeight(DimenUtil.dpToPx(240, mIvAddCover.getResources()));
		((LinearLayout.LayoutParams) mIvAddCover.getLayoutParams()).topMargin = 0;
		mIvAddCover.requestLayout();
	}

	/** 发布事件 */
	public void onEvent(final Event.PublishPhotoAlbumEvent event) {
		// Only the cover path is checked before uploading. Captions and content photos may be
		// empty.
		if (TextUtils.isEmpty(album.item_piclist.get(0).item)) {
			Toast.makeText(mContext, "没有封面哦", Toast.LENGTH_SHORT).show();
		} else {
			NetEngine.uploadPhotoAlbum(DataCenter.getInstance().mRequestQueue, album, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject json) {
					boolean success = false;
					try {
						// A missing or non-integer success field throws here and leaves success
						// false, so the make screen stays open.
						success = json.getInt("success") == 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("------------", json.toString());
					Toast.makeText(mContext, json.toString(), Toast.LENGTH_SHORT).show();
					// 发布失败时留在制作界面
					if (success) {
						// Only a reported success of 1 closes the activity carried in the event.
						event.makeActivity.finish();
					}
				}
			});
		}
	}

	/** 按屏幕宽度缩小解码，相机原图过大 */
	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		options.inSampleSize = 1;
		// Doubles the sample size while the halved width still reaches the screen width. For a
		// 4000 px image on a 1080 px screen: 2000 ≥ 1080 gives 2, then 1000 < 1080 stops, so the
		// result is 2000 px wide. An unreadable file leaves a non-positive width, so the loop
		// stops at 1.
		while (options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and re-instantiate every page on notifyDataSetChanged. This keeps
		// the position tags and the cover image current.
		return POSITION_NONE;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Text is saved only on focus loss and only if it is non-blank after trimming. Clearing a
		// field therefore leaves its earlier value in the album.
		if (!hasFocus) {
			EditText et = (EditText) v;
			String s = et.getText().toString().trim();
			if (!TextUtils.isEmpty(s)) {
				switch (v.getId()) {
				case R.id.et_pageritem_cover_title:
					album.title = s;
					break;
				case R.id.et_pageritem_cover_content:
					album.content = s;
					// The cover text becomes both the album content and the cover photo's
					// description.
					album.item_piclist.get(0).item_desc = s;
					break;
				case R.id.et_pageritem_make_content:
					int position = (Integer) v.getTag();
					album.item_piclist.get(position).item_desc = s;
					break;
				}
			}
		}
	}
}
