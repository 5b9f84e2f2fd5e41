/*
 * Searches courses by a typed keyword and lists the results page by page, opening the video screen
 * for a tapped result. isCloseFlag tracks whether the box holds non-blank text, and topics_name
 * holds the keyword captured when Enter is pressed. sendRequestData only sends a request while
 * isCloseFlag is false, so with a blank box any page load from the base class does nothing. The
 * error layout stays hidden until the first search starts.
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
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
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

@ContentView(R.layout.activity_search_comment)
public class SearchCommentActivity extends BaseListActivity<SearchModel> implements View.OnClickListener {
	@ViewInject(R.id.edit_comment_name)
	private EditText edit_comment_name;
	@ViewInject(R.id.tv_cancel_search)
	private TextView tv_cancel_search;

	/**
	 * True while the trimmed input is blank. It starts true so no search runs before text is
	 * typed.
	 */
	private boolean isCloseFlag   = true;
	/**
	 * Keyword as of the last Enter press. Text typed later is not used, even for further pages,
	 * until Enter is pressed again.
	 */
	private String  topics_name   = null;

	/**
	 * TextWatcher监听输入框输入的文字内容变化
	 * 输入框内容为空时不发起搜索
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed first, so input of only spaces counts as blank and keeps searching off.
			String name = edit_comment_name.getText().toString().trim();
			if (StringUtils.notBlank(name)) {
				isCloseFlag = false;
			} else {
				isCloseFlag = true;
			}
		}
	};

	@Override
	public void initIntent() {
	}

	@Override
	public void initListener() {
		super.initListener();
		// Hidden so the empty screen shows neither a loading nor an error state before any search.
		ViewUtils.setGone(mErrorLayout);
		edit_comment_name.addTextChangedListener(textWatcher);
		edit_comment_name.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key code is checked, not the action. Returning false leaves the key to
				// the EditText's own handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					KeyBoardUtils.closeKeybord(tv_cancel_search, context);
					topics_name = edit_comment_name.getText().toString().trim();
					// A new keyword always starts from the first page.
					mCurrentPage = 1;
					sendRequestData();
				}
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
		if(!isCloseFlag){
			if (NetUtils.isConnected(context)) {
				ViewUtils.setVisible(mErrorLayout);
				mErrorLayout.setErrorType(LoadingLayout.NETWORK_LOADING);
				// The second argument is fixed at 1 for every search. The page and page size come
				// from the base list's state.
				QinshengApi.searchCourse(topics_name, 1, mCurrentPage, getPageSize(), mHandler);// 搜索课程
			} else {
				// Offline, executeOnLoadFinish is called in place of a request and the now-visible
				// error layout shows the network-error state.
				executeOnLoadFinish();
				mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
			}
		}
	}

	@Override
	@OnClick(R.id.tv_cancel_search)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel_search:
			finish();
			break;
		}
	}

	@Override
	protected ListEntity<SearchModel> parseList(String message) throws Exception {
		SearchModelList entityList = JsonParseUtils.fromJson(message,SearchModelList.class);
		return entityList == null ? null : entityList;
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
			if (position <= mAdapter.getData().size()) {
				SearchModel commentModel = mAdapter.getData().get(position);
				if (commentModel != null) {
					Intent intent = new Intent(context,
							ReciteVideoActivity.class);
					// Uses the same "id" extra key that the comment list sends to this video
					// screen.
					intent.putExtra("id", commentModel.getId());
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
