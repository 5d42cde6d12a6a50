/*
 * Home feed: a pull-to-refresh list whose PhotoAlbumAdapter loads pages from the homelist endpoint
 * and also serves as the list's refresh and load-more listener.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevo.R;
import com.dalmevo.ui.adapter.PhotoAlbumAdapter;
import com.dalmevo.ui.custom.xlistview.XListView;

public class HomeFragment extends Fragment {
	private XListView mXlv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mXlv = (XListView) view.findViewById(R.id.xlv_home);
		PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(mXlv, "http://app-host.example/api/homelist");
		// The first page is requested before the adapter is attached, without waiting for a pull.
		adapter.onRefresh();
		mXlv.setAdapter(adapter);
		mXlv.setXListViewListener(adapter);
		mXlv.setPullLoadEnable(true);
	}
}
