/*
 * Lists the user's submitted videos in a paged list fetched by user id and handles taps by each
 * video's state. State 0 reopens the release screen with the bean and closes the activity, state 1
 * shows an under-review toast, and any other state does nothing. A VideoTabEvent with tag 1
 * reloads from page 1. Because UserVideoActivity also handles that tag, one such event both
 * switches its tab and refreshes this list.
 */
package com.velnora.student.app.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.db.model.VideoBean;
import com.velnora.student.app.db.model.VideoBeanList;
import com.velnora.student.app.event.VideoTabEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.module.comment.record.VideoReleaseActivity;
import com.velnora.student.app.module.personal.adapter.VideoFinishAdapter;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseListFragment;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * 审核视频
 */
public class UserVideoFinishFragment extends BaseListFragment<VideoBean> {

    @Override
    public View getContentView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        // The subscription starts when the view is first inflated (a view made again keeps it) and
        // ends in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_user_finish_video,container,false);
    }

    @Override
    protected ListBaseAdapter<VideoBean> getListAdapter() {
        return new VideoFinishAdapter(getActivity());
    }

    @Override
    protected ListEntity<VideoBean> parseList(String message) throws Exception {
        // Returns the parsed entity unchanged, which may be null.
        VideoBeanList entityList = JsonParseUtils.fromJson(message,VideoBeanList.class);
        if(entityList==null){
            entityList=null;
        }
        return entityList;
    }

    @Override
    protected void sendRequestData() {
        // The base class's work runs first. When offline, loading is ended and the network error
        // is shown instead of a request.
        super.sendRequestData();

        if(NetUtils.isConnected(getActivity())){
            // Paging uses mCurrentPage and getPageSize(), keyed by the user's id.
            QinshengApi.getMyApplyVideo(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
        }else{
            executeOnLoadFinish();
            mErrorLayout.setErrorType(LoadingLayout.NETWORK_ERROR);
        }
    }

    /**
     * Tag 1 resets to page 1 and refetches. Other tags are ignored.
     */
    public void onEventMainThread(VideoTabEvent event) {
        switch (event.getTag()) {
            case 1:
                mCurrentPage = 1;
                sendRequestData();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        VideoBean mVideoBean=mAdapter.getItem(position);

        if(mVideoBean!=null){
            // Only states 0 and 1 are handled; other states leave the tap with no effect.
            switch (mVideoBean.getState()){
                case 0:
                    Intent intent = new Intent(getActivity(), VideoReleaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoBean",mVideoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Closes the hosting activity once the release screen has been started.
                    getActivity().finish();
                    break;
                case 1:
                    ToastUtils.showToast(getActivity(), "视频正在审核中...");
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
