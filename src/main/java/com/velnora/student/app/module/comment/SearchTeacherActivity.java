/*
 * Searches teachers by name in pages and opens a teacher's center page when a result is tapped. A
 * TextWatcher keeps isCloseFlag true while the box is blank, and sendRequestData makes no search
 * request while that flag is set. Pressing Enter copies the trimmed text into username, resets to
 * page 1 and calls sendRequestData. Requests reply to mHandler, and parseList reads a response
 * string as a TeacherModelList. The cancel button only finishes the activity.
 */
package com.velnora.student.app.module.comment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.adapter.TeacherListAdapter;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.comment.TeacherModel;
import com.velnora.student.app.model.comment.TeacherModelList;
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

@ContentView(R.layout.activity_search_teacher)
@SuppressWarnings("unused")
public class SearchTeacherActivity extends BaseListActivity<TeacherModel> implements View.OnClickListener {

    @ViewInject(R.id.edit_teacher_name)
    private EditText edit_teacher_name ;

    @ViewInject(R.id.tv_cancel_search)
    private TextView tv_cancel_search;
    /**
     * Starts true, so sendRequestData sends no search until the box holds non-blank text.
     */
    private boolean isCloseFlag = true;

    /**
     * Only set when Enter is pressed, so it can lag behind the text in the box.
     */
    private String username = null ;

    @Override
    public void initIntent() {}

    @Override
    public void initListener() {
        super.initListener();
        // The loading layout starts hidden and is shown only when a search is sent.
        ViewUtils.setGone(mErrorLayout);
        edit_teacher_name.addTextChangedListener(textWatcher);
        edit_teacher_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER ){
                    KeyBoardUtils.closeKeybord(tv_cancel_search,context);
                    username = edit_teacher_name.getText().toString().trim();
                    // Resetting to page 1 makes each new search start from the first page.
                    mCurrentPage = 1;
                    sendRequestData();
                }
                // Returning false lets the EditText go on handling the key as well.
                return false;
            }
        });
    }

    @Override
    protected ListBaseAdapter<TeacherModel> getListAdapter() {
        return new TeacherListAdapter(context);
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // The flag follows the current text, while username holds the text at the last Enter. For
        // example, typing Li, pressing Enter and then typing more keeps loading pages for Li until
        // Enter is pressed again.
        if(!isCloseFlag){
            if (NetUtils.isConnected(context)) {
                ViewUtils.setVisible(mErrorLayout);
                // 2: 加载中
                mErrorLayout.setErrorType(LoadingLayout.NETWORK_LOADING);
                QinshengApi.getTeacherList(mCurrentPage,getPageSize(),username,mHandler);
            }else {
                // Offline, loading is ended first and the layout then shows the network error.
                executeOnLoadFinish();
                // 1: 网络错误
                mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
            }
        }
    }

    @OnClick(value = R.id.tv_cancel_search)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel_search:
                finish();
                break;
        }
    }

    @Override
    protected ListEntity<TeacherModel> parseList(String message) throws Exception {
        TeacherModelList entityList = JsonParseUtils.fromJson(message,TeacherModelList.class);
        return entityList != null ? entityList : null;
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {
            // This local username shadows the field, so typing alone never changes the search
            // term.
            String username = edit_teacher_name.getText().toString().trim();
            if(StringUtils.notBlank(username)){
                isCloseFlag = false ;
            }
            else {
                isCloseFlag = true ;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Any exception from the lookup, such as one from an out-of-range position, is caught
            // and printed, so the tap opens nothing.
            if(position <= mAdapter.getData().size()){
                TeacherModel teacherModel = mAdapter.getData().get(position) ;
                if(null != teacherModel){
                    // The teacher id goes to TeacherCenterActivity as teacher_id.
                    Intent intent = new Intent(context,TeacherCenterActivity.class);
                    intent.putExtra("teacher_id",teacherModel.getId());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
