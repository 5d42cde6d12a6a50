/*
 * Backs an XListView of photo albums and drives its paging. The list calls onRefresh and
 * onLoadMore, which fetch a page through NetEngine for the given action and user, parse it with
 * JsonUtil, and then replace or extend mAlbumList. Paging is keyed by mLastAlbumId, the item id of
 * the last album held. setData binds each row and tags its buttons with the album or value they
 * act on. All clicks go to onClick, where favourite and delete requests change the list only on a
 * status of 1.
 */
package com.dalmevo.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.dalmevo.R;
import com.dalmevo.entity.PhotoAlbum;
import com.dalmevo.global.DataCenter;
import com.dalmevo.global.UICenter;
import com.dalmevo.net.NetEngine;
import com.dalmevo.ui.custom.CircleImageView;
import com.dalmevo.ui.custom.xlistview.XListView;
import com.dalmevo.util.JsonUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAlbumAdapter extends BaseAdapter implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Starting value of mLastAlbumId; it matches the 0 that onRefresh sends for the first page.
	 */
	public static final int DEFAULT_LAST_ALBUM_ID = 0;
	public static final int DEFAULT_PAGE_LIMIT = 10;
	/** 上次请求最后一项的id */
	private int mLastAlbumId = DEFAULT_LAST_ALBUM_ID;
	/** 一次请求的数据数量 */
	public int mPageLimit = DEFAULT_PAGE_LIMIT;
	/** 组图列表 */
	private List<PhotoAlbum> mAlbumList;
	/**
	 * Context for toasts; its refresh and load-more indicators are stopped after each response.
	 */
	private XListView mXlv;
	/**
	 * Passed unchanged to every NetEngine.getPage call.
	 */
	private String mAction;

	public PhotoAlbumAdapter(XListView xlv, String action) {
		this.mXlv = xlv;
		this.mAction = action;
		this.mAlbumList = new LinkedList<PhotoAlbum>();
	}

	@Override
	public int getCount() {
		return mAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up and fonts set only when a row is first inflated. Recycled rows reuse
		// the ViewHolder stored as the view's tag.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.listitem_photoalbum, null);
			ViewHolder holder = new ViewHolder();
			holder.mVp = (ViewPager) convertView.findViewById(R.id.vp_photoalbum);
			// TextView
			holder.mTvTitle = (TextView) convertView
					.findViewById(R.id.tv_photoalbum_title);
			holder.mTvTitle.setTypeface(UICenter.getInstance()
					.getTheGoldenEraTypeface());
			holder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_photoalbum_content);
			holder.mTvContent
					.setTypeface(UICenter.getInstance().getYueHeiTypeface());
			// ImageView
			holder.mIvFavourite = (ImageView) convertView
					.findViewById(R.id.iv_photoalbum_favourite);
			holder.mIvShare = (ImageView) convertView
					.findViewById(R.id.iv_photoalbum_share);
			holder.mIvDelete = (ImageView) convertView
					.findViewById(R.id.iv_photoalbum_delete);
			// CircleImageView
			holder.mCivAvatar = (CircleImageView) convertView
					.findViewById(R.id.civ_photoalbum_avatar);
			// TextView
			holder.mTvNickname = (TextView) convertView
					.findViewById(R.id.tv_photoalbum_nickname);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		PhotoAlbum album = mAlbumList.get(position);
		// Binding runs for new and recycled rows alike, so setData must reset any state an earlier
		// album left behind.
		setData(holder, album);
		return convertView;
	}

	private void setData(ViewHolder holder, PhotoAlbum album) {
		// pagerAdapter设置
		holder.mVp.setAdapter(new PhotoAlbumPagerAdapter(album));

		// 收藏图片的设置
		holder.mIvFavourite.setSelected(false);
		// Selection is cleared before the check because a recycled row may still be selected from
		// an earlier album. The tag gives onClick the album to update.
		holder.mIvFavourite.setTag(album);
		if (album.is_like == 1) {
			holder.mIvFavourite.setSelected(true);
		}
		holder.mIvFavourite.setOnClickListener(this);

		// 分享图片的设置
		holder.mIvShare.setTag(album.share_url);
		holder.mIvShare.setOnClickListener(this);
		holder.mIvShare.setVisibility(View.GONE);

		// 删除图片的设置
		holder.mIvDelete.setVisibility(View.VISIBLE);
		// The tag lets onClick remove this exact album from the list.
		holder.mIvDelete.setTag(album);
		holder.mIvDelete.setOnClickListener(this);
		holder.mIvDelete.setVisibility(View.GONE);

		// 标题和内容
		holder.mTvTitle.setText(album.title.trim());
		holder.mTvContent.setText(album.content.trim());

		// Built on DataCenter's shared request queue and LRU cache, so an image loaded for one row
		// can be served from the cache for others.
		ImageLoader imageLoader = new ImageLoader(DataCenter.getInstance()
				.mRequestQueue, DataCenter.getInstance().mLruImageCache);
		// 头像
		holder.mCivAvatar.setImageUrl(album.face_url, imageLoader);
		holder.mCivAvatar.setTag(album.uid);
		holder.mCivAvatar.setOnClickListener(this);
		// 昵称
		holder.mTvNickname.setText(album.uname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photoalbum_favourite:
			final PhotoAlbum likeAlbum = (PhotoAlbum) v.getTag();
			// The new state is the opposite of what the icon shows: a selected icon sends 0 and an
			// unselected one sends 1.
			final int isLike = v.isSelected() ? 0 : 1;
			NetEngine.addFavourite(DataCenter.getInstance().mRequestQueue,
					DataCenter.getInstance().mCurrentUser.uid,
					likeAlbum.item_id, isLike,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								int status = response.getInt("status");
								// Any other status leaves the icon as it was. A missing status
								// field throws, and the exception is only logged.
								if (status == 1) {
									// 更新数据，行被复用时也显示正确的状态
									likeAlbum.is_like = isLike;
									notifyDataSetChanged();
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

			break;

		case R.id.iv_photoalbum_share:
			Toast.makeText(v.getContext(), (String) v.getTag(),
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.iv_photoalbum_delete:
			final PhotoAlbum album = (PhotoAlbum) v.getTag();
			final View deleteView = v;
			NetEngine.deletePhotoAlbum(DataCenter.getInstance()
					.mRequestQueue, DataCenter.getInstance().mCurrentUser.uid, album.item_id,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								Toast.makeText(deleteView.getContext(),
										response.toString(), Toast.LENGTH_SHORT)
										.show();
								int status = response.getInt("status");
								if (status == 1) {
									// Removes the album captured at click time rather than a
									// position, so rows that shifted while the request ran do not
									// matter.
									mAlbumList.remove(album);
									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
			break;
		case R.id.civ_photoalbum_avatar:
			Toast.makeText(v.getContext(), (String) v.getTag(),
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

	// 刷新
	@Override
	public void onRefresh() {
		// Asks for the first page by sending last id 0. On status 1 the parsed page replaces the
		// whole list, and the invalidate call makes the list drop its current rows.
		final DataCenter dc = DataCenter.getInstance();
		// 第一页，lastItemId==0
		NetEngine.getPage(dc.mRequestQueue, mAction, dc
				.mCurrentUser.uid,0, mPageLimit,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// 请求成功
							if (json.getInt("status") == 1) {
								JSONArray jsonArray = json
										.getJSONArray("item_list");
								// 没数据信息
								if (jsonArray == null) {
									Toast.makeText(mXlv.getContext(),
											"没有更多了", Toast.LENGTH_SHORT).show();
								} else {
									List<PhotoAlbum> albums = JsonUtil
											.parsePhotoAlbums(jsonArray);
									// 更新数据
									mAlbumList = albums;
									updateLastAlbumId();
									notifyDataSetInvalidated();
								}
							} else {
								// 没有更多了
								Toast.makeText(mXlv.getContext(), "没有更多了",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Parse failures are only logged. Execution still reaches stopRefresh
							// below, so the pull indicator ends either way.
							e.printStackTrace();
						}
						// 停止刷新
						mXlv.stopRefresh();
					}
				});
	}

	@Override
	public void onLoadMore() {
		DataCenter dc = DataCenter.getInstance();
		// Sends the last held id and the page size. For example, if the list ends with item_id 57,
		// getPage receives 57 and 10, and the parsed albums are appended. stopLoadMore runs after
		// the try block in every case.
		NetEngine.getPage(dc.mRequestQueue, mAction, dc
				.mCurrentUser.uid, mLastAlbumId, mPageLimit,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// 请求成功
							if (json.getInt("status") == 1) {
								JSONArray jsonArray = json
										.getJSONArray("item_list");
								// 没数据信息
								if (jsonArray == null) {
									Toast.makeText(mXlv.getContext(),
											"没有更多了", Toast.LENGTH_SHORT).show();
								} else {
									List<PhotoAlbum> albums = JsonUtil
											.parsePhotoAlbums(jsonArray);
									// 增加数据
									mAlbumList.addAll(albums);
									updateLastAlbumId();
									notifyDataSetChanged();
								}
							} else {
								// 没有更多了
								Toast.makeText(mXlv.getContext(), "没有更多了",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 停止加载更多
						mXlv.stopLoadMore();
					}
				});
	}

	/**
	 * An empty list keeps the previous id. Otherwise the id of the last album is used, so after
	 * albums ending with item_id 42 are appended, the next load-more sends 42.
	 */
	private void updateLastAlbumId() {
		if (!mAlbumList.isEmpty()) {
			PhotoAlbum album = mAlbumList.get(mAlbumList.size() - 1);
			mLastAlbumId = Integer.valueOf(album.item_id);
		}
	}

	/**
	 * Caches a row's child views, so getView looks them up only once per inflated row.
	 */
	public class ViewHolder {
		public ViewPager mVp;
		public TextView mTvTitle;
		public TextView mTvContent;
		public ImageView mIvFavourite;
		public ImageView mIvShare;
		public ImageView mIvDelete;
		public CircleImageView mCivAvatar;
		public TextView mTvNickname;
	}
}
