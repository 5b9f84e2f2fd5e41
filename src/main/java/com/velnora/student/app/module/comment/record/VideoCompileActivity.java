/*
 * Lets the user pick a span of a recorded video, preview it trimmed, and pass the trimmed file on
 * to the release screen. Start-up reads the video model and the extras. A worker thread fills a
 * strip with frame thumbnails and sets the scales that size the crop strip. Dragging the left or
 * right handle changes the width of a shade view, and mPicture turns that pixel width into
 * startTime or endTime in milliseconds. Both play and publish run CompileVideoTask, which trims
 * videoPath to that span on a background thread; state 0 plays the result here and state 1 opens
 * VideoReleaseActivity. Two main-thread handlers and a one-second ticker thread keep the time
 * labels and the seek bar current.
 */
package com.velnora.student.app.module.comment.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.event.BaseEvent;
import com.velnora.student.app.event.VideoFinishEvent;
import com.velnora.student.app.model.VideoModel;
import com.velnora.student.app.utils.DialogUtils;
import com.velnora.student.app.utils.ToastUtils;
import com.velnora.student.app.utils.VideoUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;
import java.io.IOException;

/**
 * The activity serves as its own listener for surface, player, size and click callbacks; the
 * gesture callbacks further down all decline their events.
 */
@ContentView(R.layout.activity_video_compile)
public class VideoCompileActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, OnClickListener,
        OnCompletionListener, OnPreparedListener, SurfaceHolder.Callback, OnVideoSizeChangedListener {

    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;

    @ViewInject(R.id.video_surfaceview)
    private SurfaceView video_surfaceview;

    @ViewInject(R.id.iv_video_play)
    private ImageView iv_video_play;

    @ViewInject(R.id.iv_video_thumbnail)
    private ImageView iv_video_thumbnail;

    @ViewInject(R.id.tv_show_play_time)
    private TextView tv_play_time;

    /**
     * Shows the full duration after prepare, and afterwards the length of the selected span.
     */
    @ViewInject(R.id.tv_show_record_count_time)
    private TextView tv_video_time;

    @ViewInject(R.id.seekbar_play_progress)
    private SeekBar seekbar_play_progress;

    /**
     * Left shade; its pixel width is the part cut from the start, and LeftMoveLayout turns it into
     * startTime.
     */
    @ViewInject(R.id.img_videoCut_left)
    private ImageView img_videoCut_left;

    @ViewInject(R.id.btn_videoCut_left)
    private Button btn_videoCut_left;

    /**
     * Right shade; its pixel width is the part cut from the end, and RightMoveLayout turns the
     * remainder into endTime.
     */
    @ViewInject(R.id.img_videoCut_right)
    private ImageView img_videoCut_right;

    @ViewInject(R.id.btn_videoCut_right)
    private Button btn_videoCut_right;

    /**
     * Crop strip between the two shades; its width and margins hold the current selection in
     * pixels.
     */
    @ViewInject(R.id.relative_cut_video)
    private RelativeLayout relative_cut_video;

    @ViewInject(R.id.tv_compile_time)
    private TextView tv_compile_time;

    /**
     * Filled by the thumbnail thread with frame images; message 2 clears it.
     */
    @ViewInject(R.id.thumbnailsLayout)
    private LinearLayout thumbnailsLayout;

    private VideoModel videoModel = null;
    private String teacherName = "";
    private String teacherId = "";
    private String teacherPic = "";
    private String teacherCompany = "";
    private String orderSn = "";
    private String courseTitle = "";
    private String message = "";
    private String messageId = "";

    /**
     * Starts as the record directory; initIntent replaces it with the model's path, which then
     * serves as both the playback source and the trim source.
     */
    private String videoPath = PathUtils.getRecordPath();
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mediaPlayer;
    private boolean isPlaying = false;
    private int videoDuration = 0;
    /**
     * Latest playback position, read in milliseconds and then reduced to seconds for the label.
     */
    private int num;
    /**
     * Raw x of the ACTION_DOWN on whichever handle is being dragged; each move is measured from
     * it.
     */
    private float DownX;
    /**
     * Snapshots taken on ACTION_DOWN (strip width, the dragged side's margin, that shade's width),
     * so each move is applied to the starting layout instead of piling up; right_margin is the
     * smallest right margin allowed, and last_length is the pixel width of MIN_TIME, below which
     * the strip may not shrink.
     */
    private int progressWidth = 0, progressMargin = 0, shadeWidth = 0, right_margin = 0, last_length = 0, left_lenth = 0;
    /**
     * Set only during a drag: filled on ACTION_DOWN, nulled on ACTION_UP, and checked for null by
     * both move methods.
     */
    private RelativeLayout.LayoutParams layoutParamsShade, layoutParamsProgress;

    /**
     * Box the video is fitted into: the full screen width, and half of the screen height that
     * remains after 68dp.
     */
    int mSurfaceViewWidth = 0, mSurfaceViewHeight = 0;

    /**
     * Selected span in milliseconds; startTime stays 0 and endTime becomes the full duration until
     * a handle moves, so the whole clip is selected at first.
     */
    private float startTime = 0;
    private float endTime = 0;
    // 屏幕宽度
    private int width;
    // 缩略图宽度
    private int allImgWidth = 0;
    /**
     * Milliseconds per pixel across the full screen width, set by the thumbnail thread and used to
     * size the strip and its minimum width.
     */
    private float picture = 0;

    public final static int MIN_TIME = 10 * 1000; // 剪切视频最短为10S
    /**
     * Checked only when publishing; a longer span gets a toast instead of a trim.
     */
    public final static int MAX_TIME = 8 * 60 * 1000; // 剪切视频 最长为 8分钟

    /**
     * Gets the thumbnail thread's message 2 on the main thread, where the strip's layout params
     * may be changed; arg1 carries the duration in milliseconds.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    break;

                case 2:
                    thumbnailsLayout.removeAllViews();
                    // Since picture is the duration divided by the screen width, allImgWidth comes
                    // out at about the screen width. For a 60 000 ms clip on a 1080 px screen,
                    // picture ≈ 55.56 ms per pixel and last_length = 10 000 / 55.56 = 180 px.
                    allImgWidth = (int) (msg.arg1 / picture);
                    last_length = (int) (MIN_TIME / picture);

                    // If the clip spans less than the screen, the right shade covers the unused
                    // width, and right_margin stops the right handle from going into it; otherwise
                    // the strip takes the full screen width.
                    if (allImgWidth < width) {
                        right_margin = width - allImgWidth;

                        LayoutParams layoutParams_right = (LayoutParams) img_videoCut_right
                                .getLayoutParams();
                        layoutParams_right.width = width - allImgWidth;
                        img_videoCut_right.setLayoutParams(layoutParams_right);
                        Logger.d("Bin", "layoutParams_right.width:" + layoutParams_right.width);

                        layoutParamsProgress = (LayoutParams) relative_cut_video
                                .getLayoutParams();
                        layoutParamsProgress.width = allImgWidth;
                        layoutParamsProgress.rightMargin = width - allImgWidth;
                        relative_cut_video.setLayoutParams(layoutParamsProgress);
                    } else {
                        allImgWidth = width;

                        layoutParamsProgress = (LayoutParams) relative_cut_video
                                .getLayoutParams();
                        layoutParamsProgress.width = width;
                        relative_cut_video.setLayoutParams(layoutParamsProgress);
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Milliseconds per pixel over the screen width less 20dp, which is the range the handles move
     * over; it turns shade widths into startTime and endTime. For example, 60 000 ms over 1080 −
     * 60 px is about 58.8 ms per pixel.
     */
    private float mPicture = 0;
    private boolean isCutVideoFlag = false;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 18) {
                if (mediaPlayer != null) {
                    num = mediaPlayer.getCurrentPosition();
                }
                // The seek bar counts in milliseconds and the label in whole seconds: 125 000 ms
                // shows as 02:05. Because of m %= 60, whole hours drop out, so 3725 s also shows
                // as 02:05.
                seekbar_play_progress.setProgress(num);
                num = num / 1000;
                int m = num / 60;
                int s = num % 60;
                m %= 60;

                tv_play_time.setText(String.format("%02d:%02d", m, s));
            }
            if (msg.what == 21) {
                seekbar_play_progress.setMax(videoDuration);
                // Converts the field to seconds in place, so after this message videoDuration no
                // longer holds milliseconds.
                videoDuration = videoDuration / 1000;
                int m = videoDuration / 60;
                int s = videoDuration % 60;
                m %= 60;
                tv_video_time.setText(String.format("%02d:%02d", m, s));
                tv_compile_time.setText(String.format("%02d:%02d", m, s));
            }
            if (msg.what == 20) {
                showVideoLength();
            }
        }
    };

    @Override
    public void initIntent() {
        // Registered here and unregistered in onDestroy, so that onEvent can close this screen.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mSurfaceViewWidth = dm.widthPixels;
        // At 1920 px high and density 3, this gives (1920 − 204) / 2 = 858 px for the video box.
        mSurfaceViewHeight = (dm.heightPixels - DeviceUtils.dp2px(context, 68)) / 2;
        videoModel = (VideoModel) getIntent().getSerializableExtra("video_model");
        if (videoModel != null) {
            // Without a model, videoPath stays the record directory.
            videoPath = videoModel.getPath();
        }

        // These extras are only carried along: onBlackPage and the publish path both put them back
        // into the next screen's bundle.
        teacherId = getIntent().getStringExtra("user_id");
        teacherName = getIntent().getStringExtra("user_name");
        teacherPic = getIntent().getStringExtra("user_pic");
        teacherCompany = getIntent().getStringExtra("user_company");
        orderSn = getIntent().getStringExtra("order_sn");
        courseTitle = getIntent().getStringExtra("course_title");
        message = getIntent().getStringExtra("message");
        messageId = getIntent().getStringExtra("messageId");
    }

    @Override
    public void initListener() {
        // Screen width in pixels; the thumbnail thread divides the duration by it, and both handle
        // moves measure against it.
        width = getWindowManager().getDefaultDisplay().getWidth();
        mSurfaceHolder = video_surfaceview.getHolder();
        // Playback waits for surfaceCreated, because the player needs this holder as its display.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        seekbar_play_progress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, not on every progress change; the target
                // position is kept in videoLength.
                videoLength = seekBar.getProgress();
                mediaPlayer.seekTo(videoLength);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

            @Override
            public void onClick() {
                onBlackPage();
            }
        });

        header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

            @Override
            public void onClick() {
                // startTime and endTime are in milliseconds, so the span is compared with MAX_TIME
                // directly; the player is stopped and released before the trim task starts.
                if (endTime - startTime <= MAX_TIME) {
                    // 校验上传时间
                    stopPlaying();
                    new CompileVideoTask(1).execute();
                } else {
                    ToastUtils.showToast(context, "最多只能上传八分钟视频！");
                }
            }
        });
        // Each touch pauses playback first, so the handle moves over a still frame. Returning
        // false lets the button's own touch handling run as well.
        btn_videoCut_left.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                pauseVideo();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getRawX();
                        layoutParamsProgress = (LayoutParams) relative_cut_video
                                .getLayoutParams();
                        layoutParamsShade = (LayoutParams) img_videoCut_left
                                .getLayoutParams();
                        progressWidth = layoutParamsProgress.width;
                        progressMargin = layoutParamsProgress.leftMargin;
                        shadeWidth = layoutParamsShade.width;

                        break;
                    case MotionEvent.ACTION_UP:
                        sendVideo();
                        layoutParamsProgress = null;
                        layoutParamsShade = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is measured from the down point, so a drag of 100 px to the
                        // right gives MoveX = 100.
                        LeftMoveLayout(event.getRawX() - DownX, event.getRawX());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Works like the left handle but on the strip's right margin. The offset is DownX minus
        // the current x, so dragging left is positive and widens the right shade; ACTION_UP only
        // clears the snapshots.
        btn_videoCut_right.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                pauseVideo();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getRawX();
                        layoutParamsProgress = (LayoutParams) relative_cut_video
                                .getLayoutParams();
                        layoutParamsShade = (LayoutParams) img_videoCut_right
                                .getLayoutParams();
                        progressWidth = layoutParamsProgress.width;
                        progressMargin = layoutParamsProgress.rightMargin;
                        shadeWidth = layoutParamsShade.width;
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutParamsProgress = null;
                        layoutParamsShade = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        RightMoveLayout(DownX - event.getRawX());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Does nothing unless playing. Removing pending ticks stops the time label, and setting
     * isPlaying to false ends MyThread's loop.
     */
    private void pauseVideo() {
        if (isPlaying) {
            isPlaying = false;
            iv_video_play.setImageResource(R.drawable.icon_video_compile_play);
            mediaPlayer.pause();
            mHandler.removeMessages(18);
        }
    }

    @Override
    public void initData() {
        try {
            // 创建保存临时视频的文件夹
            File mFile = new File(videoPath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            getBitmapsFromVideo(videoModel.getPath(), (int) videoModel.getTime());

            Logger.d("BB", "视频时长：" + videoModel.getTime());

            mHandler.sendEmptyMessage(20);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back navigation: releases the player, reopens VideoPreviewActivity with the same extras and
     * the unchanged model, and finishes this screen.
     */
    private void onBlackPage() {
        stopPlaying();
        Intent mIntent = new Intent(this, VideoPreviewActivity.class);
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
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean result = false;
        // Only the first back event is handled; repeats from a held key and all other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBlackPage();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initVideoPlay(String path) {
        // Both callers arrive with mediaPlayer null (surfaceCreated's else branch, and the task
        // right after stopPlaying), so a new player is built and given its source once.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(mSurfaceHolder);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() is synchronous, so the duration can be read straight after it to set the
            // seek bar max and, through message 21, the labels. Errors are printed and leave the
            // player unprepared.
            mediaPlayer.prepare();
            seekbar_play_progress.setMax(mediaPlayer.getDuration());
            videoDuration = mediaPlayer.getDuration();
            mHandler.sendEmptyMessage(21);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a left-handle drag of MoveX pixels to the snapshots: the strip narrows while its
     * left margin and the left shade widen by the same amount. The move is refused unless the
     * margin stays above 0 and the strip stays wider than last_length.
     */
    private void LeftMoveLayout(float MoveX, float X) {
        try {
            if (layoutParamsProgress != null && layoutParamsShade != null) {
                if (progressMargin + (int) MoveX > 0
                        && (progressWidth - (int) MoveX) > last_length) {
                    layoutParamsProgress.width = progressWidth - (int) MoveX;
                    layoutParamsProgress.leftMargin = (progressMargin + (int) MoveX);
                    layoutParamsShade.width = (shadeWidth + (int) MoveX);
                    relative_cut_video.setLayoutParams(layoutParamsProgress);
                    img_videoCut_left.setLayoutParams(layoutParamsShade);

                    left_lenth = layoutParamsShade.width;
                }
            }

            // The start is the shade width times mPicture: for example, 102 px × 58.8 ms ≈ 6000
            // ms.
            startTime = mPicture * layoutParamsShade.width;

            mHandler.sendEmptyMessage(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of LeftMoveLayout for the right side. MoveX is positive when dragging left; the new
     * right margin must stay above right_margin, and the strip must stay wider than last_length.
     */
    private void RightMoveLayout(float MoveX) {
        try {
            if (layoutParamsProgress != null && layoutParamsShade != null) {
                if (progressMargin + (int) MoveX > right_margin
                        && (progressWidth - (int) MoveX) > last_length) {
                    layoutParamsProgress.width = (progressWidth - (int) MoveX);
                    layoutParamsProgress.rightMargin = (progressMargin + (int) MoveX);
                    layoutParamsShade.width = (shadeWidth + (int) MoveX);
                    relative_cut_video.setLayoutParams(layoutParamsProgress);
                    img_videoCut_right.setLayoutParams(layoutParamsShade);
                }
            }

            // The end is counted from the left of the handle range: on a 1080 px screen with 60 px
            // for 20dp and a 204 px shade, (1080 − 60 − 204) × 58.8 ≈ 48 000 ms.
            endTime = mPicture * (width - DeviceUtils.dp2px(context, 20) - layoutParamsShade.width);

            mHandler.sendEmptyMessage(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows endTime − startTime in whole seconds in both labels: 48 000 − 6000 ms gives 42 s,
     * shown as 00:42. The local videoDuration hides the field.
     */
    private void showVideoLength() {
        int videoDuration = (int) ((endTime - startTime) / 1000);
        int m = videoDuration / 60;
        int s = videoDuration % 60;
        m %= 60;
        tv_video_time.setText(String.format("%02d:%02d", m, s));
        tv_compile_time.setText(String.format("%02d:%02d", m, s));
    }

    private void sendVideo() {
        
    }

    /** 获取缩略图 **/
    private void getBitmapsFromVideo(final String path, final int time) {
        // Runs off the main thread. It sets the full-clip endTime and both milliseconds-per-pixel
        // scales, posts the duration to handler as message 2 to size the strip, then pulls frames
        // and hands each one to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);

                    endTime = time;

                    picture = (float) time / width;

                    // For 60 000 ms on a 1080 px screen at density 3, picture = 55.56 and mPicture
                    // = 60 000 / 1020 ≈ 58.8.
                    mPicture = (float) time / (width - DeviceUtils.dp2px(context, 20));

                    android.os.Message message_main = handler.obtainMessage();
                    message_main.what = 2;
                    message_main.arg1 = time;
                    handler.sendMessage(message_main);

                    // 均匀截取5帧作为缩略图 (none when the duration is not above zero)
                    double item = time / 5.0f;
                    int width = VideoCompileActivity.this.getWindowManager().getDefaultDisplay()
                            .getWidth();
                    DisplayMetrics dm = getResources().getDisplayMetrics();

                    // Frames are taken at item, 2·item and so on up to time, for example at 12,
                    // 24, 36, 48 and 60 s of a 60 000 ms clip; a duration of zero or less gives
                    // none. getFrameAtTime takes microseconds, hence 1000 times the offset in
                    // milliseconds.
                    for (double i = item; item > 0 && i <= time; i += item) {
                        Bitmap bitmap = retriever.getFrameAtTime((long) (1000 * i));
                        // 本帧获取失败时，以OPTION_CLOSEST_SYNC再取一次
                        if (bitmap == null) {
                            bitmap = retriever.getFrameAtTime((long) (1000 * i),
                                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        }

                        final ImageView imgView = new ImageView(context);
                        // Each thumbnail is a fifth of the screen width less 10dp, so five of them
                        // fill the strip: (1080 − 30) / 5 = 210 px at density 3.
                        int w = (int) ((width - 10 * dm.density) / 5);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        imgView.setLayoutParams(params);

                        imgView.setTag(2130837606 + i);
                        imgView.setScaleType(ScaleType.FIT_XY);
                        imgView.setImageBitmap(bitmap);

                        // Views may be added to the strip only on the UI thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                thumbnailsLayout.addView(imgView);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Playback is set up only once the surface exists, and it starts from videoPath, the
        // original recording. A surface made again (back from the background) goes to the
        // player that already exists.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        } else {
            initVideoPlay(videoPath);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The clip has ended: the ticker stops and the next play tap plays it again.
        isPlaying = false;
        iv_video_play.setImageResource(R.drawable.icon_video_compile_play);
    }

    @Override
    @OnClick({ R.id.iv_video_play })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_play:
                ViewUtils.setGone(iv_video_thumbnail);
                if (isPlaying) {
                    isPlaying = false;
                    iv_video_play.setImageResource(R.drawable.icon_video_compile_play);
                    mediaPlayer.pause();
                    mHandler.removeMessages(18);
                } else {
                    new CompileVideoTask(0).execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers each posted BaseEvent here; only a VideoFinishEvent acts, and it closes
     * this screen.
     */
    public void onEvent(BaseEvent event) {
        Log.d("TAG", "==========onEvent============");
        if (event instanceof VideoFinishEvent) {
            finish();
        }
    }

    /**
     * Ticker that posts message 18 every second while isPlaying holds; once isPlaying is cleared,
     * it ends after its current sleep.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            while (isPlaying) {
                try {
                    sleep(1000);
                    mHandler.sendEmptyMessage(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * The user has performed a down {@link MotionEvent} and not performed a move or up yet. This event is commonly
     * used to provide visual feedback to the user to let them know that their action has been recognized i.e. shows a
     * blue highlight that was set in the xml layout's selector property.
     * 
     * @param e
     *            The down motion event.
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Notified when a tap occurs with the up {@link MotionEvent} that triggered it.
     * 
     * @param e
     *            The up motion event that completed the first tap
     * @return true if the event is consumed, else false
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Notified when a scroll occurs with the initial on down {@link MotionEvent} and the current move
     * {@link MotionEvent}. The distance in x and y is also supplied for convenience.
     * 
     * @param e1
     *            The first down motion event that started the scrolling.
     * @param e2
     *            The move motion event that triggered the current onScroll.
     * @param distanceX
     *            The distance along the X axis that has been scrolled since the last call to onScroll. This is NOT the
     *            distance between {@code e1} and {@code e2}.
     * @param distanceY
     *            The distance along the Y axis that has been scrolled since the last call to onScroll. This is NOT the
     *            distance between {@code e1} and {@code e2}.
     * @return true if the event is consumed, else false
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Notified when a long press occurs with the initial on down {@link MotionEvent} that trigged it.
     * 
     * @param e
     *            The initial on down motion event that started the longpress.
     */
    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Notified of a fling event when it occurs with the initial on down {@link MotionEvent} and the matching up
     * {@link MotionEvent}. The calculated velocity is supplied along the x and y axis in pixels per second.
     * 
     * @param e1
     *            The first down motion event that started the fling.
     * @param e2
     *            The move motion event that triggered the current onFling.
     * @param velocityX
     *            The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY
     *            The velocity of this fling measured in pixels per second along the y axis.
     * @return true if the event is consumed, else false
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Playback ends, so the ticker and its pending ticks stop. The listeners are cleared, then the
     * player is stopped, reset and released, and the field is nulled so that initVideoPlay creates
     * a new player.
     */
    private void stopPlaying() {
        isPlaying = false;
        mHandler.removeMessages(18);
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
            System.gc();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Size the surface and cover were fitted to; the preview path passes it to setFixedSize.
     */
    int mVideoWidth = 0, mVideoHeight = 0;

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The player reports a zero size while the size is not yet known; the layout is then left
        // as it is.
        if (width == 0 || height == 0) {
            Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        Logger.d("TAG", "onVideoSizeChanged width:" + width + " height:" + height);
        Logger.d("TAG", "onVideoSizeChanged width2:" + mSurfaceViewWidth + " height:"
                + mSurfaceViewHeight);

        // Landscape fills the box width: a 1920×1080 video in a 1080 px box gets 1080 × 1080 /
        // 1920 = 607 px of height. Portrait fills the box height: 720×1280 in an 858 px box gets
        // about 482 px of width.
        if (width > height) {
            mVideoWidth = mSurfaceViewWidth;
            mVideoHeight = (int) ((mSurfaceViewWidth / (width * 1.0)) * height);
        } else {
            mVideoWidth = (int) ((mSurfaceViewHeight / (height * 1.0)) * width);
            mVideoHeight = mSurfaceViewHeight;
        }

        int left = (mSurfaceViewWidth - mVideoWidth) / 2;

        Logger.d("TAG", "onVideoSizeChanged width3:" + mVideoWidth + " height:" + mVideoHeight);

        // The same centred params go to both the surface and the cover image, so the still frame
        // sits right over the video.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth,
                mVideoHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        video_surfaceview.setLayoutParams(params);
        iv_video_thumbnail.setLayoutParams(params);

        // The cover frame comes from videoPath and is scaled to the fitted box, then the unscaled
        // source is recycled; targetBitmap stays with the ImageView until onDestroy.
        Bitmap bitmap = getVideoThumbnail(videoPath);
        targetBitmap = ThumbnailUtils.extractThumbnail(bitmap, mVideoWidth, mVideoHeight);
        iv_video_thumbnail.setImageBitmap(targetBitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    Bitmap targetBitmap = null;

    /**
     * Returns the frame near 100 µs into the file, or null when the file or frame can't be read;
     * the retriever is released in the finally block either way.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(100);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 截取视频任务
     */
    class CompileVideoTask extends AsyncTask<Void, Void, String> {

        int state = 0;

        public CompileVideoTask(int state) {
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgressDialogWithMessage(context, "正在处理视频");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Each run writes a new file under the record directory, named by the current time
                // in milliseconds. startTrim takes seconds, so the span is divided by 1000, for
                // example 6.0 to 48.0.
                String path = PathUtils.getRecordPath() + System.currentTimeMillis() + ".mp4";
                File file = VideoUtils.startTrim(new File(videoPath), new File(path), startTime / 1000,
                        endTime / 1000);
                // A null or missing output file and any exception all end as null, which
                // onPostExecute shows as a failure toast.
                if (file != null && file.exists()) {
                    return path;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                DialogUtils.dismiss();
                if (StringUtils.notBlank(result)) {
                    if (new File(result).exists()) {
                        if (state == 1) {
                            videoModel.setPath(result);
                            // 跳转到上传页
                            Intent intent = new Intent(context, VideoReleaseActivity.class);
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
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // The old player is released first so that initVideoPlay builds a new
                            // one on the trimmed file, and isPlaying must be true before MyThread
                            // starts or its loop would end at once. Message 21 from initVideoPlay
                            // is queued before the 20 sent last, so the labels end on the selected
                            // span length while the seek bar max is the trimmed duration.
                            stopPlaying();
                            initVideoPlay(result);
                            isPlaying = true;
                            mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                            iv_video_play.setImageResource(R.drawable.icon_video_compile_stop);
                            myThread = new MyThread();
                            myThread.start();
                            mediaPlayer.start();
                            mHandler.sendEmptyMessage(20);
                        }
                    }
                } else {
                    ToastUtils.showToast(context, "视频处理失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ticker of the latest preview; each preview starts a new one.
     */
    private MyThread myThread;
    /**
     * Last position the user seeked to, in milliseconds.
     */
    int videoLength;
}
