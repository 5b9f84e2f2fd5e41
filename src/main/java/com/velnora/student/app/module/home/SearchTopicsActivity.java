/*
 * Searches courses by keyword and shows the matches in a paged list built on the shared list
 * activity. Typing only toggles isCloseFlag, which gates sendRequestData so that blank text never
 * triggers a request. Pressing Enter captures the trimmed keyword, resets to page 1 and sends the
 * search. The reply comes back through mHandler, is parsed into a SearchModelList and is shown by
 * SearchCoursesAdapter. Tapping a row opens TopicsDetailActivity with that row's id and title.
 */
package com.velnora.student.app.module.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.course.SearchModel;
import com.velnora.student.app.model.course.SearchModelList;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.KeyBoardUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

@ContentView(R.layout.activity_search_topics)
public class SearchTopicsActivity extends
		BaseListActivity<SearchModel> implements
		View.OnClickListener {
	@ViewInject(R.id.edit_topics_name)
	private EditText edit_topics_name;
	@ViewInject(R.id.tv_cancel_search)
	private TextView tv_cancel_search;

	/**
	 * Starts true, so no search runs until non-blank text has been typed; afterTextChanged keeps
	 * it in step with the box on every edit.
	 */
	private boolean isCloseFlag = true;
	/**
	 * Set only on Enter, so text typed after the last Enter is not searched until Enter is pressed
	 * again.
	 */
	private String topics_name = null;

	@Override
	public void initIntent() {

	}

	@Override
	public void initListener() {
		super.initListener();
		// The loading/error layout stays hidden until the first search; sendRequestData makes it
		// visible.
		ViewUtils.setGone(mErrorLayout);
		edit_topics_name.addTextChangedListener(textWatcher);
		edit_topics_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					KeyBoardUtils.closeKeybord(tv_cancel_search, context);
					topics_name = edit_topics_name.getText().toString().trim();
					// Resetting to page 1 makes a new keyword start from the first page rather
					// than continue the previous keyword's paging.
					mCurrentPage = 1;
					sendRequestData();
				}
				// Returning false leaves the key event unconsumed, so the EditText still does its
				// own handling of the key.
				return false;
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Only search once something has been typed
		if (!isCloseFlag) {
			if (NetUtils.isConnected(context)) {
				// When connected, the loading state is shown and page mCurrentPage of
				// getPageSize() rows is requested; the reply is delivered to mHandler.
				ViewUtils.setVisible(mErrorLayout);
				mErrorLayout.setErrorType(LoadingLayout.NETWORK_LOADING);
				QinshengApi.searchCourse(topics_name, 2, mCurrentPage,
						getPageSize(), mHandler);
			} else {
				// When offline, the load is ended and the network-error state is shown without a
				// request.
				executeOnLoadFinish();
				mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
			}
		}
	}

	@Override
	@OnClick({ R.id.tv_cancel_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_search:
			finish();
			break;
		default:
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than s and trims it, so text made only of spaces counts as
			// blank and sets isCloseFlag back to true.
			String name = edit_topics_name.getText().toString().trim();
			if (StringUtils.notBlank(name)) {
				isCloseFlag = false;
			} else {
				isCloseFlag = true;
			}
		}
	};

	@Override
	protected ListEntity<SearchModel> parseList(String message)
			throws Exception {
		SearchModelList entityList = JsonParseUtils.fromJson(message,
				SearchModelList.class);
		// A null from the parser is handed straight back to the base class as the list.
		if (entityList == null) {
			entityList = null;
		}
		return entityList;
	}

	@Override
	protected ListBaseAdapter<SearchModel> getListAdapter() {
		return new SearchCoursesAdapter(context);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// An index that is too large for the adapter's list fails in get, and the catch block
			// then prints the error and ignores the tap.
			if (position <= mAdapter.getData().size()) {
				SearchModel topicsModel = mAdapter.getData().get(position);
				if (topicsModel != null) {
					Intent intent = new Intent(context,
							TopicsDetailActivity.class);
					// The receiving screen has to read these two keys to know which topic was
					// tapped.
					intent.putExtra("topics_id", topicsModel.getId());
					intent.putExtra("topics_title", topicsModel.getTitle());
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
