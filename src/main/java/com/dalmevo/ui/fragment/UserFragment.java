/*
 * Shows the current user's profile above a pull-to-load list of photo albums. The header is
 * inflated along with the fragment view and attached in onViewCreated. There the adapter is wired
 * as both data source and list listener, and the avatar and nickname are filled from the
 * DataCenter user.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dalmevo.R;
import com.dalmevo.entity.UserInfo;
import com.dalmevo.global.DataCenter;
import com.dalmevo.ui.adapter.PhotoAlbumAdapter;
import com.dalmevo.ui.custom.CircleImageView;
import com.dalmevo.ui.custom.xlistview.XListView;

public class UserFragment extends Fragment {
	
	private XListView mXlv;
	
	private View mXlvHeader;
	private CircleImageView mCivAvatar;
	private TextView mTvNickname;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mXlvHeader = inflater.inflate(R.layout.listheader_fragment_user, null);
		return inflater.inflate(R.layout.fragment_user, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mXlv = (XListView) view.findViewById(R.id.xlv_user);
		// Added before setAdapter, which older ListView versions require for header views.
		mXlv.addHeaderView(mXlvHeader);
		
		PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(mXlv, "http://app-server.example/api/userlist");
		// Triggers the first load directly, before any pull gesture reaches the adapter as
		// listener.
		adapter.onRefresh();
		mXlv.setAdapter(adapter);
		mXlv.setXListViewListener(adapter);
		mXlv.setPullLoadEnable(true);
		
		DataCenter dc = DataCenter.getInstance();
		UserInfo user = dc.mCurrentUser;
		// Uses DataCenter's request queue and image cache; mCurrentUser must be set before this
		// view is created, as its fields are read below.
		ImageLoader imageLoader = new ImageLoader(dc.mRequestQueue, dc.mLruImageCache);
		mCivAvatar = (CircleImageView) mXlvHeader.findViewById(R.id.civ_user_avatar); 
		mCivAvatar.setImageUrl(user.avatar, imageLoader);
		mTvNickname = (TextView) mXlvHeader.findViewById(R.id.tv_user_nickname);
		mTvNickname.setText(user.nickname);
	}

}
