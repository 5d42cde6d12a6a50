/*
 * Lists albums from the like-list endpoint in a pull-to-refresh XListView. The list's adapter also
 * handles the refresh and load-more callbacks.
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

public class FavouriteFragment extends Fragment {
	private XListView mXlv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_favourite, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mXlv = (XListView) view.findViewById(R.id.xlv_favourite);
		PhotoAlbumAdapter adapter = new PhotoAlbumAdapter(mXlv, "http://app-host.example/api/likelist");
		// The first load starts before the adapter is attached. The same adapter then serves as
		// the list's listener, and pull-up loading is switched on.
		adapter.onRefresh();
		mXlv.setAdapter(adapter);
		mXlv.setXListViewListener(adapter);
		mXlv.setPullLoadEnable(true);
	}
}
