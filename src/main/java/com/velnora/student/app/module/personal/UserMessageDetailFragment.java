/*
 * Shows the full text of one message on its own screen. initView reads the "message_content"
 * argument and finds the views, initData puts the text into the view, and initListener makes the
 * header's left icon close the hosting activity. initData depends on initView having run first,
 * because it uses both the stored text and the found view.
 */
package com.velnora.student.app.module.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnora.student.app.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.TweetTextView;

/**
 * 消息详情
 * @className:UserMessageDetailFragment
 */
public class UserMessageDetailFragment extends BaseFragmentV4 {
	private HeaderLayout header_layout;
	private TweetTextView tv_message_content;
	private String message_content=null;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_message_detail, container,false);
	}

	@Override
	public void initView(View currentView) {
		// Arguments must have been set on this fragment, or getArguments() returns null and this
		// line throws.
		message_content=getArguments().getString("message_content");
		header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
		tv_message_content = (TweetTextView) currentView.findViewById(R.id.tv_message_content);
	}

	@Override
	public void initData() {
		// Two spaces indent the first line. A missing key gives "  null", since string
		// concatenation renders null as "null".
		tv_message_content.setText("  " + message_content);
	}

	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				// Closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
	}
}
