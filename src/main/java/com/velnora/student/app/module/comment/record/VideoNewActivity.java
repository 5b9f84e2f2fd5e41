/*
 * Records camera video in one or more takes to timestamped MP4 files and hands the final clip to
 * VideoPreviewActivity. initIntent reads the incoming extras and registers the motion sensors,
 * initListener prepares the surface and the recording profile, and onStart opens the camera, whose
 * preview begins once the surface exists. The start button drives startRecord and stopRecord,
 * while mHandler counts seconds across all takes and ends recording at 480. The accelerometer
 * listener keeps degrees current, and startRecord uses it as the clip's rotation. Confirming runs
 * AppendVideoTask, which joins the takes in list order before the next screen opens.
 */
package com.velnora.student.app.module.comment.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.VideoModel;
import com.velnora.student.app.ui.dialog.DialogUtil;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.VideoUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DateUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both the click handler for every control and the SurfaceHolder callback for the
 * preview surface.
 */
@ContentView(R.layout.activity_video_new)
public class VideoNewActivity extends BaseActivity implements OnClickListener,
        SurfaceHolder.Callback {

    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;

    @ViewInject(R.id.img_back)
    private ImageView iv_back;
    @ViewInject(R.id.img_flashlight)
    private ImageView iv_flashlight;
    @ViewInject(R.id.img_camera)
    private ImageView iv_camera;

    @ViewInject(R.id.video_new_surfaceview)
    private SurfaceView mSurfaceView;

    @ViewInject(R.id.img_record_start)
    private ImageView img_record_start;
    @ViewInject(R.id.img_record_delete)
    private ImageView img_record_delete;
    @ViewInject(R.id.img_record_enter)
    private ImageView img_record_enter;

    @ViewInject(R.id.tv_record_time)
    private TextView tv_record_time;

    /**
     * A spacer shown only when the device draws a navigation bar, so that the controls stay clear
     * of the translucent bar.
     */
    @ViewInject(R.id.bottom_view)
    View bottom_view;

    /**
     * 1 means the back camera is open and 0 means the front one; switchCamera flips it, and the
     * flashlight button works only at 1.
     */
    private int cameraPosition = 1;
    private MediaRecorder mMediaRecorder;
    /**
     * Flipped by each start/stop tap and by the time limit. It selects which branch the start
     * button takes.
     */
    private boolean isRecording = false;
    private String currentVideoPath = null;
    private String saveVideoPath = null;
    /**
     * Output file of the take being recorded; stopRecord deletes this file if stopping the
     * recorder fails.
     */
    private String videoPath = null;

    /**
     * Seconds recorded since the last clear, summed over all takes because stopping never resets
     * it. Only clearList sets it back to 0.
     */
    private int currSecond = 0;

    private int width;
    private int height;

    /**
     * Finished takes in recording order; AppendVideoTask merges them in this order and clearList
     * deletes their files.
     */
    private ArrayList<VideoModel> mVideoList;
    private VideoModel mVideoModel;

    private SensorManager sm;
    /**
     * Shake speed at or above this value, in the units computed in onSensorChanged, shows a toast.
     */
    private static final int SPEED_SHRESHOLD = 600;
    /**
     * Minimum milliseconds between two accelerometer samples that are processed; events arriving
     * sooner are dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 200;

    private SharedPreferences mPreferences;

    private Sensor aSensor;
    private Sensor mSensor;

    /**
     * Copied from the incoming extras in initIntent and passed on unchanged to
     * VideoPreviewActivity.
     */
    private String teacherName = "";
    private String teacherId = "";
    private String teacherPic = "";
    private String teacherCompany = "";
    private String orderSn = "";
    private String courseTitle = "";
    private String message = "";
    private String messageId = "";

    /**
     * Kept in a field so the dialog's own confirm click can dismiss it.
     */
    private Dialog deleteAlert = null;

    /**
     * One tick per second while recording: each message advances the clock and queues the next one
     * until the 8-minute limit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 480 seconds is 8 minutes, the same total as MAX_RECORD_TIME, but counted across all
            // takes rather than per recorder.
            if (currSecond < 480) {
                currSecond++;
                tv_record_time.setText(DateUtils.change(currSecond));
                // Clearing first keeps a single tick pending, so the clock cannot double its speed
                // if a second message was queued.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 1 * 1000);
            } else {
                // At the limit the take is ended the same way a stop tap ends it, and the delete
                // and confirm buttons are offered.
                img_record_start
                        .setImageResource(R.drawable.img_video_new_start);
                if (currSecond >= 10) {
                    ViewUtils.setVisible(img_record_delete);
                    ViewUtils.setVisible(img_record_enter);
                    ToastUtils.showToast(context, "拍摄的视频最长只支持8分钟");
                } else {
                    ToastUtils.showToast(context, "拍摄的视频不能低于10秒");
                }
                // Ticks are cancelled before stopRecord so the clock cannot advance past the limit
                // while the recorder shuts down.
                mHandler.removeMessages(0);
                stopRecord();
                isRecording = false;
            }
        }
    };

    private MediaRecorder.OnInfoListener mInfoListener = new MediaRecorder.OnInfoListener() {

        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {

        }
    };

    /**
     * Recorder errors raised during recording are routed to recordError.
     */
    private MediaRecorder.OnErrorListener mErrorListener = new MediaRecorder.OnErrorListener() {

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            recordError();
        }
    };
    /**
     * 8 × 60 × 1000 = 480000 ms, applied to each MediaRecorder through setMaxDuration.
     */
    private static final int MAX_RECORD_TIME = 8 * 60 * 1000;

    @SuppressLint("NewApi")
    @Override
    public void initIntent() {
        // Full screen always, and on KitKat and later the status and navigation bars are drawn
        // translucent over the preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        // Both sensors are registered, but onSensorChanged acts only on accelerometer events.
        sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        aSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度传感器
        mSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // With translucent navigation the layout reaches under the bar, so the spacer is shown
        // only where a bar exists.
        if(hasNavBar()){
            bottom_view.setVisibility(View.VISIBLE);
        }

        // The listener stays registered until onPause unregisters it.
        sm.registerListener(myListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sm.registerListener(myListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mVideoList = new ArrayList<VideoModel>();
        Bundle bundle = getIntent().getExtras();

        // Without extras there is no recipient data to forward, so the screen closes immediately.
        if (bundle == null) {
            ToastUtils.showToast(context, "数据传输错误！");
            finish();
            return;
        }
        // Bundle.getString returns null for a missing key here, while the last three keys default
        // to an empty string.
        teacherId = bundle.getString("user_id");
        teacherName = bundle.getString("user_name");
        teacherPic = bundle.getString("user_pic");
        teacherCompany = bundle.getString("user_company");
        orderSn = bundle.getString("order_sn");
        courseTitle = bundle.getString("course_title", "");
        message = bundle.getString("message", "");
        messageId = bundle.getString("messageId", "");
    }

    @Override
    public void initListener() {

        // Runs before the listeners are attached, so the profile and preferences exist before any
        // button can be pressed.
        initInfo();

        iv_back.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_flashlight.setOnClickListener(this);
        img_record_delete.setOnClickListener(this);
        img_record_start.setOnClickListener(this);
        img_record_enter.setOnClickListener(this);
    }

    private void initInfo() {
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        // Registering the callback makes surfaceCreated start the preview and surfaceDestroyed
        // release the camera.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // The push-buffers type is needed for camera preview on old Android versions; newer
        // versions set it themselves.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        readVideoPreferences();

    }

    /**
     * Builds mProfile; initCameraParameters takes its preview frame rate from it, so this must run
     * before onStart configures the camera.
     */
    private void readVideoPreferences() {
        mPreferences.getString("pref_video_quality_key", "high");

        Intent intent = getIntent();
        if (intent.hasExtra(MediaStore.EXTRA_VIDEO_QUALITY)) {
            intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        }
        // The flag is fixed to false, so the profile always starts from QUALITY_LOW.
        boolean videoQualityHigh = false;
        mProfile = CamcorderProfile
                .get(videoQualityHigh ? CamcorderProfile.QUALITY_HIGH : CamcorderProfile.QUALITY_LOW);

        // Both frame dimensions are doubled; a 320×240 profile, for example, would become 640×480.
        mProfile.videoFrameWidth = (int) (mProfile.videoFrameWidth * 2f);
        mProfile.videoFrameHeight = (int) (mProfile.videoFrameHeight * 2f);
        Logger.d("TAG", "mProfile.videoFrameWidth=" + mProfile.videoFrameWidth);
        Logger.d("TAG", "mProfile.videoFrameHeight=" + mProfile.videoFrameHeight);
        mProfile.videoBitRate = 768000;
        // Codecs come from the high-quality profile, while the frame size stays based on the low
        // one.
        CamcorderProfile mProfile1 = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mProfile.videoCodec = mProfile1.videoCodec;
        mProfile.audioCodec = mProfile1.audioCodec;
        mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;

    }

    /**
     * True only for the strings "youtube" and "high"; any other value, including null, gives
     * false.
     */
    public static boolean getVideoQuality(String quality) {
        return "youtube".equals(quality) || "high".equals(quality);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        // The camera is reopened on every start because surfaceDestroyed releases it whenever the
        // activity leaves the screen.
        super.onStart();
        // getCamera returns null when no camera can be opened, and then the camera setup below is
        // skipped.
        mCamera = getCamera();
        if (mCamera != null) {
            // 90 degrees shows the back camera's landscape sensor upright in this portrait layout.
            mCamera.lock();
            mCamera.setDisplayOrientation(90);
            initCameraParameters();
        }
    }

    @Override
    @OnClick({R.id.img_back, R.id.img_camera, R.id.img_flashlight,
            R.id.img_record_delete, R.id.img_record_start, R.id.img_record_enter})
    public void onClick(View v) {
        // The flashlight and camera-switch handlers catch every exception, so a camera failure
        // leaves the screen as it is.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_camera:
                try {
                    switchCamera();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.img_flashlight:
                try {
                    // A front camera is treated as having no torch, and a null mParameters means
                    // no camera was ever configured.
                    if (cameraPosition == 0) {
                        break;
                    }
                    if (mParameters == null) {
                        break;
                    }
                    // The torch toggles only between TORCH and OFF. A null mode, as on devices
                    // without a flash, or any other mode changes nothing.
                    if (mParameters.getFlashMode() != null && mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        iv_flashlight.setImageResource(R.drawable.img_video_new_flashlight_close);
                    } else if (mParameters.getFlashMode() != null && mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        iv_flashlight.setImageResource(R.drawable.img_video_new_flashlight_open);
                    }
                    // The mode only takes effect once the parameters are written back to the open
                    // camera.
                    if (mCamera != null) {
                        mCamera.setParameters(mParameters);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_record_delete:
                // On confirm, all takes and their files are deleted, the clock is reset and the
                // delete and confirm buttons are hidden.
                deleteAlert = DialogUtil.showAlertDialog(context, getString(R.string.alert_delete_video_message), getString(R.string.btn_delete), new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clearList();
                        ViewUtils.setInVisible(img_record_delete);
                        ViewUtils.setInVisible(img_record_enter);
                        deleteAlert.dismiss();
                    }
                });
                deleteAlert.show();
                break;
            case R.id.img_record_start:
                // Not recording: the first tick is queued before recording starts, so the clock
                // shows 1 second after one second of capture.
                if (!isRecording) {
                    img_record_start
                            .setImageResource(R.drawable.img_video_new_stop);
                    ViewUtils.setInVisible(img_record_delete);
                    ViewUtils.setInVisible(img_record_enter);
                    mHandler.sendEmptyMessageDelayed(0, 1 * 1000);
                    startRecord();
                    isRecording = true;
                } else {
                    img_record_start
                            .setImageResource(R.drawable.img_video_new_start);
                    // The 10-second minimum is checked against the total across takes; for
                    // example, takes of 6 and 5 seconds make 11 and unlock confirm.
                    if (currSecond >= 10) {
                        ViewUtils.setVisible(img_record_delete);
                        ViewUtils.setVisible(img_record_enter);
                    } else {
                        ToastUtils.showToast(context, "拍摄的视频不能低于10秒");
                    }
                    mHandler.removeMessages(0);
                    stopRecord();
                    isRecording = false;
                }
                break;
            case R.id.img_record_enter:
                // Merging takes runs off the UI thread, and the task opens the next screen when it
                // finishes.
                new AppendVideoTask().execute();
                break;
            default:
                break;
        }
    }

    // the camera just choose the first
    private Camera getCamera() {
        // Camera.open() with no index opens the first back-facing camera; a failure to open is
        // reported as null.
        Camera camera;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        return camera;
    }

    /**
     * Parameters of the open camera, kept so that the flashlight and camera-switch handlers can
     * change the flash mode and write it back.
     */
    private Camera.Parameters mParameters;

    // setting the camera property
    private void initCameraParameters() {
        // Needs mProfile and mPreferences, so initListener must have run first.
        mParameters = mCamera.getParameters();
        // A fixed 1280×720 preview that matches the video size set in startRecord.
        mParameters.setPreviewSize(1280, 720);
        mParameters.setPreviewFrameRate(mProfile.videoFrameRate);
        mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // White balance and colour effect come from preferences and are applied only if the camera
        // lists them as supported.
        String whiteBalance = mPreferences.getString("pref_camera_whitebalance_key", Camera.Parameters.WHITE_BALANCE_AUTO);

        if (isSupported(whiteBalance, mParameters.getSupportedWhiteBalance())) {
            mParameters.setWhiteBalance(whiteBalance);
        }
        String colorEffect = mPreferences.getString("pref_camera_coloreffect_key", Camera.Parameters.EFFECT_NONE);
        if (isSupported(colorEffect, mParameters.getSupportedColorEffects())) {
            mParameters.setColorEffect(colorEffect);
        }
        // If the camera rejects the combination, the exception is only printed and the camera
        // keeps its previous settings.
        try {
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list means the camera reports no options, so nothing counts as supported.
     */
    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    // switch the front camera and back camera
    @SuppressLint("NewApi")
    private void switchCamera() {
        // Scans the cameras for the first one facing the other way; if there is none, the current
        // camera and cameraPosition stay as they are.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();

        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // From the back camera, look for a front one; from the front camera, look for a back
            // one.
            if (cameraPosition == 1) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The torch is switched off and its icon reset before the back camera is
                    // released, since the front camera has no torch control.
                    if (mParameters != null) {
                        if (mParameters.getFlashMode() != null && mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            iv_flashlight.setImageResource(R.drawable.img_video_new_flashlight_close);
                        }
                        if (mCamera != null) {
                            mCamera.setParameters(mParameters);
                        }
                    }
                    // The old camera must be released before another can be opened.
                    releaseCamera();
                    mCamera = Camera.open(i);
                    // Locking hands control of the camera to this activity until startRecord
                    // unlocks it for MediaRecorder.
                    mCamera.lock();
                    mCamera.setDisplayOrientation(270);
                    setStartPreview(mHolder);
                    cameraPosition = 0;
                    break;
                }
            } else {
                // Switching back uses 90 degrees again, as onStart does for the default camera.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    releaseCamera();
                    mCamera = Camera.open(i);
                    mCamera.lock();
                    mCamera.setDisplayOrientation(90);
                    setStartPreview(mHolder);
                    cameraPosition = 1;
                    break;
                }
            }
        }
    }

    private void setStartPreview(SurfaceHolder holder) {
        // With no camera this does nothing; an IOException while binding the surface is ignored
        // and the preview does not start.
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                mCamera.setDisplayOrientation(90);
            }

        } catch (IOException e) {
        }
    }

    private Camera mCamera;
    private CamcorderProfile mProfile;
    private SurfaceHolder mHolder;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview can start only once the surface exists, so it begins here and not in
        // onStart.
        setStartPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A take still recording ends as a stop tap ends it. The camera is released when the
        // surface goes away, and onStart reopens it when the activity comes back.
        if (isRecording) {
            onClick(img_record_start);
        }
        releaseCamera();
    }

    private void releaseCamera() {
        // Clears the callback and stops the preview before release; setting mCamera to null makes
        // later null checks skip it.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        // Sensors are released here, and sensor updates stop after the first pause.
        sm.unregisterListener(myListener);
        super.onPause();
    }

    private void startRecord() {
        try {
            // Each take gets its own file named by the current time in milliseconds, so several
            // takes never share a path.
            mVideoModel = new VideoModel();
            videoPath = PathUtils.getRecordPath() + System.currentTimeMillis()
                    + ".mp4";
            mVideoModel.setPath(videoPath);
            // Switching cameras and changing the flash are hidden while the recorder owns the
            // camera.
            iv_camera.setVisibility(View.GONE);
            iv_flashlight.setVisibility(View.GONE);
            mCamera.getParameters();
            mMediaRecorder = new MediaRecorder();
            // The camera must be unlocked before MediaRecorder can use it; stopRecord leaves it to
            // the recorder's release.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            // The rotation is taken from degrees at the moment recording starts and stays fixed
            // for the whole take.
            mMediaRecorder.setOrientationHint(degrees);
            // MediaRecorder requires this order: sources, then output format, then encoders, size
            // and file, then prepare and start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 1 × 1024 × 1024 = 1048576 bits per second for the video track.
            mMediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);

            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            Logger.d("TAG", "========Size=========");
            mMediaRecorder.setVideoSize(1280, 720);
            mMediaRecorder.setOutputFile(videoPath);
            // A per-take cap of 480000 ms, in addition to the handler's total limit.
            mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
            mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
            mMediaRecorder.setOnInfoListener(mInfoListener);
            mMediaRecorder.setOnErrorListener(mErrorListener);
            // Any failure in setup, prepare or start lands in the catch blocks and goes to
            // recordError.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            recordError();
            e.printStackTrace();
        } catch (IOException e) {
            recordError();
            e.printStackTrace();
        } catch (RuntimeException e) {
            recordError();
            e.printStackTrace();
        }
    }

    private void stopRecord() {
        // The take is added to the list before the recorder stops, so the catch below can remove
        // it again if stopping fails.
        if (mVideoModel != null) {
            if (mVideoList.size() > 0) {
                mVideoModel.setTime((-mVideoList.get(mVideoList.size() - 1)
                        .getTime()));
            } else {
                mVideoModel.setTime(currSecond);
            }
            mVideoModel.setCameraPosition(cameraPosition);
            mVideoList.add(mVideoModel);
        }
        // Null when recording never started; then only the list was changed.
        if (mMediaRecorder != null) {
            try {
                mHandler.removeMessages(0);
                iv_camera.setVisibility(View.VISIBLE);
                iv_flashlight.setVisibility(View.VISIBLE);
                // Listeners are detached first so that no error or info callback arrives while the
                // recorder is torn down.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                // stop can throw, for example when almost no data was recorded; that take is then
                // dropped from the list and its file, and the recorder is freed all the same.
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            } catch (Exception e) {
                // A failed stop means the file is unusable, so both the list entry and the file
                // are removed.
                mVideoList.remove(mVideoModel);
                new File(videoPath).delete();
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    private void recordError() {

    }

    private void clearList() {
        // Deletes each take's file that still exists, then empties the list.
        if (mVideoList.size() > 0) {
            for (int i = 0; i < mVideoList.size(); i++) {
                File mFile = new File(mVideoList.get(i).getPath());
                if (mFile.exists()) {
                    mFile.delete();
                }
            }
            mVideoList.clear();
        }
        // Resetting the clock also resets the 8-minute total and the 10-second minimum for the
        // next take.
        currSecond = 0;
        tv_record_time.setText("00:00");
    }

    /**
     * The previous accepted accelerometer sample, used to measure how fast the reading changes.
     */
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;

    /**
     * An axis must read more than 1 m/s² in either direction before it counts as tilted.
     */
    float tMax = 1f;
    /**
     * Starts at 0, so the first event always passes the throttle.
     */
    private long lastUpdateTime;

    /**
     * Turns accelerometer readings into the rotation stored in degrees and shows a toast when the
     * phone is shaken.
     */
    final SensorEventListener myListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Magnetic-field events arrive here too, and they are ignored.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long currentUpdateTime = System.currentTimeMillis();
                long timeInterval = currentUpdateTime - lastUpdateTime;
                // Events closer together than 200 ms are dropped, and lastUpdateTime moves only
                // for samples that pass.
                if (timeInterval < UPTATE_INTERVAL_TIME)
                    return;
                lastUpdateTime = currentUpdateTime;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float absx = Math.abs(x);
                float absy = Math.abs(y);
                float absz = Math.abs(z);
                // The axis with the largest magnitude wins: x > 1 gives 0, x < −1 gives 180, y > 1
                // gives 90 and y < −1 gives 270. For example, an upright phone reads y ≈ 9.8,
                // which gives 90. Readings within ±1 leave degrees as it was.
                if ((absx > absy && absx > absz)) {
                    if (x > tMax) {
                        degrees = 0;
                        Log.e("origen", "turn left");
                    } else if (x < -tMax) {
                        degrees = 180;
                        Log.e("origen", "turn right");
                    }

                } else if ((absy > absx && absy > absz)) {
                    if (y > tMax) {
                        degrees = 90;
                        Log.e("origen", "turn up");
                    } else if (y < -tMax) {
                        degrees = 270;
                        Log.e("origen", "turn down");
                    }
                } else if ((absz > absx && absz > absy)) {
                    // A phone lying flat only logs and keeps the previous rotation.
                    if (z > 0) {
                        Log.e("origen", "screen up");
                    } else {
                        Log.e("origen", "screen down");
                    }
                } else {
                    Log.e("origen", "unknow action");
                }
                // The change is measured against the last accepted sample; the first sample
                // compares against zeros.
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;
                lastX = x;
                lastY = y;
                lastZ = z;
                // Change per millisecond scaled by 10000: a change of 15 m/s² over 250 ms gives 15
                // / 250 × 10000 = 600, which reaches the threshold.
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                        * deltaZ)
                        / timeInterval * 10000;
                // 达到速度阀值，发出提示
                if (speed >= SPEED_SHRESHOLD) {
                    ToastUtils.showToast(context, "onshake");
                }
            }
        }
    };

    /**
     * Written by the sensor listener, and read by startRecord as the orientation hint for each new
     * take.
     */
    int degrees = 0;// 记录方向值。

    /**
     * Shows a progress dialog, produces one clip path in the background, then opens the preview
     * screen with that path.
     */
    class AppendVideoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it, whatever the result.
            DialogUtils.showProgressDialogWithMessage(context, "正在处理视频");
        }

        @Override
        protected String doInBackground(Void... params) {
            String currentVideoPath = null;
            // With no takes, the buttons are hidden and the result stays null, so no screen is
            // opened.
            if (mVideoList != null && mVideoList.size() > 0) {
                try {
                    int videoListSize = mVideoList.size();
                    // A single take is used as is: its file is kept and the list is not cleared.
                    if (videoListSize == 1) {
                        currentVideoPath = mVideoList.get(0).getPath();
                    } else {
                        // Several takes are joined into a new timestamped file, in list order.
                        String videos[] = new String[videoListSize];
                        String newVideoPath = PathUtils.getRecordPath() + System.currentTimeMillis() + ".mp4";
                        for (int i = 0; i < videoListSize; i++) {
                            videos[i] = mVideoList.get(i).getPath();
                        }
                        // If joining throws, the steps below are skipped, so the takes and their
                        // files stay in place and the result is null.
                        VideoUtils.appendVideo(videos, newVideoPath);
                        // The source files are deleted only after a successful join, since the
                        // merged file now holds their content.
                        for (int i = 0; i < mVideoList.size(); i++) {
                            File mFile = new File(mVideoList.get(i).getPath());
                            if (mFile.exists()) {
                                mFile.delete();
                            }
                        }
                        mVideoList.clear();
                        currentVideoPath = newVideoPath;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Views change on the UI thread only (a second confirm finds the list cleared).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.setInVisible(img_record_delete);
                        ViewUtils.setInVisible(img_record_enter);
                    }
                });
            }
            // Null means nothing is forwarded and the user stays on this screen.
            return currentVideoPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtils.dismiss();
            // A blank or null path means there is nothing to preview.
            if (StringUtils.notBlank(result)) {
                VideoModel videoModel = new VideoModel();
                videoModel.setPath(result);
                // Converted to milliseconds: 95 seconds, for example, becomes 95000.
                videoModel.setTime(currSecond * 1000);
                // Forwards the same extras this screen received, plus the clip, to the preview
                // screen.
                Intent mIntent = new Intent(VideoNewActivity.this,
                        VideoPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", teacherId);
                bundle.putString("user_name", teacherName);
                bundle.putString("user_pic", teacherPic);
                bundle.putString("user_company", teacherCompany);
                bundle.putString("order_sn", orderSn);
                bundle.putString("course_title", courseTitle);
                bundle.putString("message", message);
                bundle.putString("messageId", messageId);
                bundle.putSerializable("video_model", videoModel);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                // This screen closes so that returning from the preview does not come back to the
                // recorder.
                finish();
            }

        }

    }

    /**
     * Reads the framework's config_showNavigationBar flag; a lookup id of 0 means the resource
     * does not exist, and that counts as no bar.
     */
    private boolean hasNavBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return getResources().getBoolean(id);
        } else {
            return false;
        }
    }

}
