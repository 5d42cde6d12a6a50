/*
 * Shows the about-us page. Each of two text links opens WebActivity with a page address in the
 * "url" extra.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevo.R;
import com.dalmevo.ui.activity.WebActivity;

public class AboutUsFragment extends Fragment implements View.OnClickListener {
	private TextView mTvService;
	private TextView mTvPrivate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_aboutus, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mTvService = (TextView) view.findViewById(R.id.tv_aboutus_service);
		mTvService.setOnClickListener(this);
		mTvPrivate = (TextView) view.findViewById(R.id.tv_aboutus_private);
		mTvPrivate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent serves both links, and the switch only chooses the url extra. The same target
		// activity is started whichever link was clicked.
		Intent intent = new Intent(getActivity(), WebActivity.class);
		switch (v.getId()) {
		case R.id.tv_aboutus_service:
			intent.putExtra("url", "http://app-host.example/UserAgreement.html");
			break;
		case R.id.tv_aboutus_private:
			intent.putExtra("url", "http://app-host.example/PrivacyPolicy.html");
			break;
		}
		startActivity(intent);
	}

}
