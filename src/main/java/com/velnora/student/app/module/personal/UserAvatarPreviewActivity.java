/*
 * Shows a user's avatar full screen and lets the user replace it from the camera or the gallery,
 * then uploads the result. initData loads the image from the path read in initIntent. The header's
 * right button opens the chooser dialog, whose choices start the camera (request 2) or the gallery
 * picker (request 1). onActivityResult sends both into a crop step, and a crop result (request 3)
 * is shown in the PhotoView and passed to sendRequest. Camera output, crop input and upload all
 * use the one file given by ImageUtils.getPicUri("avatar.png"), so the steps only agree while that
 * name is the same everywhere.
 */
package com.velnora.student.app.module.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.AppContext;
import com.velnora.student.app.R;
import com.velnora.student.app.http.QinshengApi;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.ImageUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览
 */
@ContentView(R.layout.activity_preview_avatar)
public class UserAvatarPreviewActivity extends BaseActivity
{
    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;

    @ViewInject(R.id.photoview)
    private PhotoView photoview;

    @ViewInject(R.id.progress)
    private ProgressBar progress;

    /**
     * Host-relative avatar path from the "avatar_url" extra. It stays null if the launching Intent
     * has no such extra, and only initData reads it.
     */
    private String avatar_url = null;

    @Override
    public void initIntent()
    {
        avatar_url = getIntent().getStringExtra("avatar_url");
    }

    @Override
    public void initListener()
    {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener()
        {
            @Override
            public void onClick()
            {
                finish();
            }
        });
        // The right header button is the only entry point to the replace-avatar flow.
        header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener()
        {
            @Override
            public void onClick()
            {
                choosePortraitDialog();
            }
        });
    }

    @Override
    public void initData()
    {
        KJBitmap kjbitmap = new KJBitmap();

        // avatar_url is appended to the backend's address, so it is expected to be a host-relative
        // path. The same prefix is used in sendRequest to clear the cached old avatar, so the two
        // must stay identical.
        kjbitmap.displayWithDefWH(photoview, ApiHttpClient.getAbsoluteApiUrl(avatar_url), new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color
                .TRANSPARENT), new BitmapCallBack()
        {
            // The progress bar tracks the load: it is visible from onPreLoad and gone in onFinish.
            // onFailure only shows a toast and does not touch the progress bar itself.
            @Override
            public void onPreLoad()
            {
                super.onPreLoad();
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception e)
            {
                ToastUtils.showToast(context, getString(R.string.tip_load_image_faile));
            }
        });
    }


    /**
     * Opens the shared portrait chooser and dispatches on the clicked button's id; each branch
     * closes the chooser through DialogUtils.dismiss once it has handled the click.
     */
    private void choosePortraitDialog()
    {
        DialogUtils.choosePortraitDialog(this, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch(v.getId())
                {
                    case R.id.btn_camera:// 打开照相机
                        try
                        {
                            // Needs both a camera and mounted external storage, because the
                            // capture is written to the avatar.png URI rather than returned in the
                            // result Intent. Either failure shows a toast, and the chooser is
                            // dismissed in all three outcomes unless an exception is thrown; in
                            // that case it stays open and the catch shows the camera toast.
                            if(DeviceUtils.isHasCamera(context))
                            {
                                if(PathUtils.isSDCardMounted())
                                {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri("avatar.png"));
                                    Logger.d("TAG", "图片路径：" + ImageUtils.getPicUri("avatar.png"));
                                    // Request code 2 is matched in onActivityResult, which then
                                    // crops the same avatar.png URI.
                                    startActivityForResult(intent, 2);
                                }
                                else
                                {
                                    ToastUtils.showToast(context, "sdcard不可用!");
                                }
                            }
                            else
                            {
                                ToastUtils.showToast(context, "相机出问题！");
                            }
                            DialogUtils.dismiss();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "相机出问题！");
                        }
                        break;
                    case R.id.btn_photo:// 打开相册
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 1: the picked image's content URI comes back in
                        // data.getData().
                        startActivityForResult(i, 1);
                        DialogUtils.dismiss();
                        break;
                    case R.id.btn_cancel:
                        DialogUtils.dismiss();
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 only start cropping; nothing is uploaded until a result arrives under code
        // 3, so whatever ImageUtils.startPhotoZoom launches must return with request code 3. Other
        // codes are ignored.
        switch(requestCode)
        {
            case 1: // 当选择本地照片的时候
                // RESULT_OK is tested first, so a cancelled pick, where data can be null, never
                // reaches data.getData().
                if(resultCode == RESULT_OK && data.getData() != null)
                {
                    ImageUtils.startPhotoZoom(this, data.getData()); // 对图片进行裁剪
                }
                break;
            case 2: // 当选择拍照时调用
                if(resultCode == RESULT_OK)
                {
                    // The camera returns no URI here; the photo is read back from the avatar.png
                    // location that was passed as EXTRA_OUTPUT.
                    ImageUtils.startPhotoZoom(this, ImageUtils.getPicUri("avatar.png"));
                }
                break;
            case 3: // 裁剪完成
                Logger.d("TAG", "图片路径：" + ImageUtils.getPicUri("avatar.png").getPath());
                if(resultCode == RESULT_OK)
                {
                    // The cropped file is shown locally before the upload, so the preview changes
                    // even if the upload later fails.
                    photoview.setImageURI(ImageUtils.getPicUri("avatar.png"));
                    sendRequest(AppContext.getInstance().getUserInfo().getId(), ImageUtils.getPicUri("avatar.png").getPath());
                }
                break;
        }
    }

    // 请求修改头像
    private void sendRequest(String id, String path) {

        // The file on disk is checked first; if it is missing, a toast is shown and nothing is
        // sent. Without a connection only a toast is shown, so the progress dialog opens only when
        // a request is actually made.
        final File imgFile = new File(path);
        if(!imgFile.exists())
        {
            ToastUtils.showToast(context, "图片文件不存在！");
            return;
        }

        if (NetUtils.isConnected(context))
        {
            DialogUtils.showProgressDialogWithMessage(context, "正在上传");
            QinshengApi.editHeadImg(context, id, imgFile, new MyTextHttpResponseHandler()
            {
                // Any HTTP failure, whatever its status code, shows the no-network toast and
                // closes the progress dialog.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, responseString, throwable);

                    ToastUtils.showToast(context, "当前无网络连接");
                    DialogUtils.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    super.onSuccess(statusCode, headers, responseString);
                    try
                    {
                        // The body must be JSON with an integer "state"; only state 1 with a
                        // non-blank "filepath" updates the user. A blank body shows the failure
                        // toast, a state other than 1 shows nothing, and a JSONException is
                        // printed. In each of these cases the progress dialog is closed after the
                        // try block.
                        if(StringUtils.notBlank(responseString))
                        {
                            JSONObject jsonObject = new JSONObject(responseString);
                            if(jsonObject.getInt("state") == 1)
                            {
                                String filepath = jsonObject.getString("filepath");
                                if(StringUtils.notBlank(filepath))
                                {
                                    UserInfo userInfo = AppContext.getInstance().getUserInfo();
                                    if(userInfo != null) {
                                        // Clears the image under the old pic's absolute URL, built
                                        // the same way as in initData, before pic is replaced by
                                        // the server's filepath. The changed UserInfo is then
                                        // handed to AppContext.doLogin.
                                        Imageloader.getInstance(context).clearImage(ApiHttpClient.getAbsoluteApiUrl(userInfo.getPic()));
                                        userInfo.setPic(filepath);
                                        AppContext.doLogin(userInfo);
                                    }
                                    // The server's "message" is shown even when no local UserInfo
                                    // exists and the update was skipped.
                                    ToastUtils.showToast(context, jsonObject.getString("message"));
                                }
                                else
                                {
                                    ToastUtils.showToast(context, "失败！");
                                }
                            }
                        }
                        else
                        {
                            ToastUtils.showToast(context, "失败！");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    DialogUtils.dismiss();
                }
            });
        }
        else
        {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

}
