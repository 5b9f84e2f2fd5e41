/*
 * Shows the signed-in user's locally stored videos in a list, runs their uploads, and lets the
 * user multi-select and delete them. initView builds the list and calls initializeData, which
 * reloads rows from QinshengDB according to the type argument. For type 0, initData then starts an
 * upload for each row in state 2 or 3, and uploadVideo records each upload handle in listUp under
 * the video id, so that row clicks can pause or resume it and onDestroy can stop it. Upload
 * replies update progress on the UI thread and, once the whole file is sent, report completion to
 * the server and reload the list. A broadcast toggles delete mode, and the adapter reports
 * selection changes through invaidate so mHandler can relabel the two bottom buttons.
 */
package com.velnora.student.app.module.personal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;
import cn.jalletec.paas.resource.UpView;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.db.QinshengDB;
import com.velnora.student.app.db.model.VideoBean;
import com.velnora.student.app.event.VideoTabEvent;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.BizResult;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.module.comment.record.VideoReleaseActivity;
import com.velnora.student.app.module.personal.adapter.UserVideoAdapter;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.ViewInvalidateListener;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.http.JsonResponseCallback;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's item-click handler and as the adapter's ViewInvalidateListener, so checkbox
 * changes in the adapter call back into invaidate.
 */
public class UserVideoFragment extends BaseFragmentV4 implements
        AdapterView.OnItemClickListener, ViewInvalidateListener {
    private UserVideoAdapter mAdapter = null;
    /**
     * Rows shown by the adapter; null until the first initializeData call, and replaced by a fresh
     * list from the database on each call.
     */
    private List<VideoBean> mVideoBeans = null;
    protected LoadingLayout mErrorLayout;
    /**
     * List type read from the BUNDLE_KEY_TYPE argument. 0 loads through loadAllVideoBean and
     * enables uploads, and 2 loads through loadVideoBean with 6. Any other value loads nothing, so
     * the first load shows the no-data view.
     */
    private int state = 0;
    private ListView mListView;
    /**
     * Handle from the most recent Upload call; uploadVideo copies it into an UpModel, and
     * per-video control goes through listUp rather than this field.
     */
    private UpView up = null;
    private IPaasApplication iapp;
    private ResourceManagement resourceManagement;
    private Dialog clearDialog = null;
    private LinearLayout mBottomLayout;
    private Button mLeftLayout, mRightLayout;
    private UserInfo mUserInfo = null;
    /**
     * Pairs each started upload's video id with its handle; for type 0, initializeData prunes
     * entries whose video is no longer listed.
     */
    List<UpModel> listUp;
    /**
     * Only ever set to 1 in this class; on page 1, initializeData clears the old list before
     * reloading.
     */
    private int mCurrPage = 1;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment.
        IntentFilter mFilter = new IntentFilter(
                "com.velnora.teacher.app.module.personal_Action_Delete_Item");
        getActivity().registerReceiver(mReceiver, mFilter);
        // Read once per view creation; initializeData needs its id to parse as an integer.
        mUserInfo = AppContext.getInstance().getUserInfo();
        listUp = new ArrayList<UpModel>();
        return inflater.inflate(R.layout.fragment_user_video, container, false);
    }

    // 更改底部的导航状态
    public void setBottomMenuVisiable(int visibility) {
        // Requires initView to have run, because mBottomLayout and mAdapter are both assigned
        // there; the adapter is then asked to refresh its checkbox display.
        mBottomLayout.setVisibility(visibility);
        mAdapter.setShowCheckbox();
    }

    @Override
    public void initView(View currentView) {
        iapp = ((IPaasApplication) getActivity().getApplication());
        resourceManagement = new ResourceManagement(iapp.GetApp());
        // Needs non-null arguments; a missing key yields 0, which is the upload-capable list.
        state = getArguments().getInt("BUNDLE_KEY_TYPE");
        mErrorLayout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error or empty view always restarts at page 1.
                mCurrPage = 1;
                initializeData();
            }
        });
        mListView = (ListView) currentView.findViewById(R.id.list_view);
        // mVideoBeans is still null at this point; the adapter gets real rows later through
        // setVideoBeans in initializeData.
        mAdapter = new UserVideoAdapter(getActivity(), mVideoBeans);
        mAdapter.setViewInvalidateListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mBottomLayout = (LinearLayout) currentView.findViewById(R.id.ll_btn);
        mLeftLayout = (Button) currentView.findViewById(R.id.btn_all_check);
        mRightLayout = (Button) currentView.findViewById(R.id.btn_delete);
        mLeftLayout.setOnClickListener(mClickListener);
        mRightLayout.setOnClickListener(mClickListener);
        // The loading view is shown first, and initializeData replaces it with either the hidden
        // or the no-data state.
        mErrorLayout.setErrorType(LoadingLayout.NETWORK_LOADING);
        mCurrPage = 1;
        initializeData();
    }

    @Override
    public void initData() {
        try {
            if (state == 0) {
                if (mVideoBeans != null) {
                    for (int i = 0; i < mVideoBeans.size(); i++) {
                        if (mVideoBeans.get(i).getState() == 2
                                || mVideoBeans.get(i).getState() == 3) {
                            uploadVideo(mVideoBeans.get(i));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        try {
            UpView up = null;
            VideoBean mVideoBean = mAdapter.getItem(arg2);
            // The upload handle is the one tracked for the clicked row's video; it stays null when
            // that video has none.
            for (UpModel upModel : listUp) {
                if (mVideoBean != null && upModel.getId() == mVideoBean.getId()) {
                    up = upModel.getUpView();
                }
            }
            if (mVideoBean != null) {
                switch (mVideoBean.getState()) {
                    case 1:
                        ToastUtils.showToast(getActivity(),
                                "视频正在审核中...");
                        break;
                    case 3:// 正在上传
                        mVideoBean.setState(4);
                        mAdapter.notifyDataSetChanged();
                        if (up != null) {
                            up.stop();
                        }
                        break;
                    case 4:// 等待上传
                        mVideoBean.setState(3);
                        mAdapter.notifyDataSetChanged();
                        if (up != null) {
                            up.run();
                        }
                        break;
                    case 0:
                    case 6:
                        Intent intent = new Intent(getActivity(),
                                VideoReleaseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoBean", mVideoBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing the host activity keeps it from staying underneath the release
                        // screen.
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_all_check:
                    // Toggles select-all. With 3 of 5 selected it passes true and checks every
                    // row; with 5 of 5 it passes false and clears them.
                    mAdapter.setChecked(mAdapter.selectCount() != mAdapter.getCount());
                    break;
                case R.id.btn_delete:
                    // size counts every entry, including ids mapped to false; deleteVideoItem
                    // later skips those.
                    Map<Integer, Boolean> delMap = mAdapter.getDelMap();
                    if (delMap.size() > 0) {
                        onClickDeleteAlert();
                    } else {
                        ToastUtils.showToast(getActivity(), "未选择视频");
                    }
                    break;
            }
        }
    };
    private void onClickDeleteAlert() {
        // clearDialog is assigned before its button can be clicked, so the click handler can
        // dismiss it.
        clearDialog = DialogUtil.showAlertDialog(getActivity(),
                getString(R.string.delete_video_mes), "删除",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteVideoItem();
                        clearDialog.dismiss();
                    }
                });
        clearDialog.show();
    }


    /**
     * For each id marked true, deletes the video file if the database record points to an existing
     * file, then deletes the record. Ids are gathered in tmpList and removed from delMap only
     * after the loop, because removing them while iterating keySet would throw
     * ConcurrentModificationException. It then reloads the list, hides the bottom bar, broadcasts
     * so the video tab leaves delete mode, and resets the delete button.
     */
    private void deleteVideoItem() {
        Map<Integer, Boolean> delMap = mAdapter.getDelMap();
        if (delMap.size() > 0) {
            List<Integer> tmpList = new ArrayList<Integer>();
            for (Integer selId : delMap.keySet()) {
                if (delMap.get(selId)) {
                    tmpList.add(selId);
                    VideoBean videoBean = QinshengDB.findVideoBean(selId);
                    if (videoBean != null) {
                        File file = new File(videoBean.getVideo_path());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    QinshengDB.deleteVideoBean(videoBean);
                }
            }
            for (Integer selId : tmpList)
                mAdapter.getDelMap().remove(selId);
            // Reloading first means setVideoBeans below receives the list as it is after the
            // deletion.
            initializeData();
            // 刷新本地缓存
            mAdapter.setVideoBeans(mVideoBeans);
            mAdapter.notifyDataSetChanged();
            // 刷新底部状态菜单
            setBottomMenuVisiable(View.GONE);
            // 更新视频tab页面
            getActivity().sendBroadcast(
                    new Intent("com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item"));
            // 更新删除按钮
            mRightLayout.setText("删除");
            mRightLayout.setTextColor(ContextCompat.getColor(getActivity(), R.color.video_delete_text));
        }
    }

    /**
     * Reloads mVideoBeans for the current type, then picks the placeholder: hidden when rows
     * exist, no-data when the result is null or empty. The adapter is handed the new list only
     * when it is non-empty.
     */
    private void initializeData() {
        String uid = mUserInfo.getId();
        Logger.e("TAG", "uid1= "+uid);
        switch (state) {
            case 0:
                if (mCurrPage == 1) {
                    if (mVideoBeans != null)
                        mVideoBeans.clear();
                }
                // Integer.valueOf throws NumberFormatException for a non-numeric uid, and the
                // exception propagates to the caller.
                mVideoBeans = QinshengDB.loadAllVideoBean(1, Integer.valueOf(uid));
                // 移除已不在列表中的视频的上传任务
                Iterator<UpModel> iterator = listUp.iterator();
                while (iterator.hasNext()) {
                    UpModel upModel = iterator.next();
                    // An upload entry survives only if some loaded video has its id. For example,
                    // once video 7 is gone from the database its entry is dropped here; its handle
                    // is forgotten, not stopped.
                    boolean delete = true;
                    for (VideoBean video : mVideoBeans) {
                        if (upModel.getId() == video.getId()) {
                            delete = false;
                        }
                    }
                    if (delete) {
                        iterator.remove();
                    }
                }
                break;
            case 2:
                mVideoBeans = QinshengDB.loadVideoBean(6, Integer.valueOf(uid));
                break;
            default:
                break;
        }

        mErrorLayout.setErrorType(LoadingLayout.HIDE_LAYOUT);
        if (mVideoBeans != null && mVideoBeans.size() > 0) {
            if (mAdapter != null)
                mAdapter.setVideoBeans(mVideoBeans);
            mErrorLayout.setErrorType(LoadingLayout.HIDE_LAYOUT);
        } else {
            mErrorLayout.setErrorType(LoadingLayout.NODATA);
        }
    }

    /**
     * Runs on the looper of the thread that created the fragment and applies the selection summary
     * posted by invaidate: obj holds the selected count, and arg1 is 1 when every row is selected.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = (int) msg.obj;
            if (count == 0) {
                mRightLayout.setText("删除");
                mRightLayout.setTextColor(ContextCompat.getColor(getActivity(), R.color.video_delete_text));
            } else {
                // With two rows checked, the label shows the count 2 in brackets and turns red.
                mRightLayout.setText("删除(" + count + ")");
                mRightLayout.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_delete));

            }
            if (msg.arg1 == 1) {
                mLeftLayout.setText("取消全选");
            } else {
                mLeftLayout.setText("全选");
            }
        }
    };
    @Override
    public void invaidate() {
        Message msg = new Message();
        if (mAdapter.selectCount() < mAdapter.getCount()) {
            msg.what = 0;
        } else if (mAdapter.selectCount() == mAdapter.getCount()) {
            msg.arg1 = 1;
        }
        msg.obj = mAdapter.selectCount();
        mHandler.sendMessage(msg);
    }

    /**
     * Starts uploading the bean's file and tracks the handle in listUp under the bean id. Each
     * reply carries a data field that is itself a JSON string holding UploadLength, FileLenth and
     * FileID. If this is called twice for the same id, two entries are added, and onItemClick uses
     * the last match.
     */
    private void uploadVideo(final VideoBean videoBean) {
        try {
            up = resourceManagement.Upload(videoBean.getVideo_path(),
                    new JsonDataListener() {
                        @Override
                        public void onReceiveData(final JSONObject json) {
                            Logger.e("TAG", json.toString());
                            // A reply that arrives after the fragment left its activity is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Each reply marks the row state 3 before its progress is
                                        // read.
                                        videoBean.setState(3);
                                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                                        long UploadLength = jsonObject.getLong("UploadLength");
                                        long FileLenth = jsonObject.getLong("FileLenth");
                                        final String fileID = jsonObject.getString("FileID");
                                        // Equal lengths mean the whole file has been sent; a
                                        // zero-length file also lands here, since 0 equals 0.
                                        if (UploadLength == FileLenth) {
                                            videoBean.setVideo_progress(100);
                                            QinshengDB.updateVideoBean(videoBean);
                                            mAdapter.notifyDataSetChanged();
                                            // 上传完成之后通知服务器，并更新本地数据的状态
                                            QinshengApi.finishUpload(videoBean.getCourseTitle(), videoBean.getMessage(),
                                                    videoBean.getTeacherId(), AppContext.getInstance().getUserInfo()
                                                            .getId(), videoBean.getOrderSn(), fileID,videoBean.getMessageId(),
                                                    new JsonResponseCallback<BizResult>() {
                                                        @Override
                                                        public void onSuccess(int statusCode, BizResult body) {
                                                            videoBean.setState(5);
                                                            videoBean.setVideo_progress(100);
                                                            QinshengDB.updateVideoBean(videoBean);
                                                            mCurrPage = 1;
                                                            initializeData();
                                                            Logger.e("TAG","上传视频服务器返回结果："+ JSON.toJSONString(body));
                                                            // When no rows remain after the reload, a
                                                            // VideoTabEvent with tag 1 and index 1 is posted on
                                                            // the default EventBus.
                                                            if (mVideoBeans.size() == 0){
                                                                VideoTabEvent event = new VideoTabEvent();
                                                                event.setTag(1);
                                                                event.setIndex(1);
                                                                EventBus.getDefault().post(event);
                                                            }

                                                        }

                                                        // A failed completion call changes nothing, so the
                                                        // row stays in state 3 at 100 percent.
                                                        @Override
                                                        public void onFailure(String errorMsg) {

                                                        }
                                                    });
                                        } else {
                                            // For example, 512 of 2048 bytes gives 0.25 × 100 =
                                            // 25. 999 of 1000 gives 99.9, which the int cast
                                            // truncates to 99, so 100 is set only in the
                                            // completion branch.
                                            double ratio = (UploadLength * 1.0 / FileLenth * 1.0) * 100.0;
                                            videoBean.setVideo_progress((int) ratio);
                                            QinshengDB.updateVideoBean(videoBean);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Storing the id with the handle is what lets onItemClick find this upload from a clicked
        // row, and what lets onDestroy stop it.
        UpModel upModel = new UpModel();
        upModel.setUpView(up);
        upModel.setId(videoBean.getId());
        listUp.add(upModel);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bundle may be null; the flag then defaults to false and delete mode is turned
            // off.
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equalsIgnoreCase(
                    "com.velnora.teacher.app.module.personal_Action_Delete_Item")) {
                boolean isShowDelete = false;
                if (bundle != null) {
                    isShowDelete = bundle.getBoolean("delete_item");
                }
                if (isShowDelete) {
                    setBottomMenuVisiable(View.VISIBLE);
                } else {
                    setBottomMenuVisiable(View.GONE);
                    // Turning delete mode off also tells the adapter to hide its checkboxes, after
                    // setBottomMenuVisiable has already asked it to refresh them.
                    mAdapter.setShowCheckBox(false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in setContentView.
        getActivity().unregisterReceiver(mReceiver);
        // Uploads end with the screen; their rows keep state 2 or 3, so the next visit resumes them.
        for (UpModel upModel : listUp) {
            if (upModel.getUpView() != null) {
                upModel.getUpView().stop();
            }
        }
        super.onDestroy();
    }

    /**
     * Holder tying a video id to its upload handle; lookups compare ids as ints with ==.
     */
    class UpModel {
        int id;
        UpView upView;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public UpView getUpView() {
            return upView;
        }

        public void setUpView(UpView upView) {
            this.upView = upView;
        }
    }
}
