/*
 * Feedback screen: the send button trims the text, rejects it when empty, and sends it with the
 * current user's id through NetEngine.sendFeedback. Only a reply with status 1 adds the text to
 * the sent list and clears the input; any other reply or a network error leaves both unchanged.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.dalmevo.R;
import com.dalmevo.global.DataCenter;
import com.dalmevo.net.NetEngine;
import com.dalmevo.ui.custom.xlistview.XListView;

import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
	private XListView mXlv;
	private EditText mEtContent;
	/** 已发送的反馈 */
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_feedback, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mXlv = (XListView) view.findViewById(R.id.xlv_feedback);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		mXlv.setAdapter(mAdapter);
		mEtContent = (EditText) view.findViewById(R.id.et_feedback_content);
		view.findViewById(R.id.btn_feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String content = mEtContent.getText().toString().trim();
		// Whitespace-only input trims to empty and is refused here.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getActivity(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		NetEngine.sendFeedback(DataCenter.getInstance().mRequestQueue, DataCenter.getInstance().mCurrentUser.uid, content,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						// 发送成功，显示在列表中
						if (json.optInt("status") == 1) {
							// content was captured at send time, so the list shows exactly what
							// was sent even if the field changed meanwhile.
							mAdapter.add(content);
							mEtContent.setText("");
						}
					}
				});
	}
}
