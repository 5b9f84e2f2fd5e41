/*
 * Shows a just-recorded video so the user can review it before keeping it or recording again. Once
 * the surface exists, the player is prepared synchronously; this posts message 21 to show the
 * total length, and onVideoSizeChanged sizes the surface and a first-frame thumbnail to the screen
 * width. Play taps toggle the player and start a background thread that posts message 18 once a
 * second while isPlaying is true. The main-thread handler turns the playback position into
 * seek-bar progress and an mm:ss label. Back, re-record and use each open another screen with the
 * same extras. Re-record deletes the file first, and stopPlaying releases the player, including
 * from onDestroy.
 */
package com.velnora.student.app.module.comment.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnora.student.app.R;
import com.velnora.student.app.model.VideoModel;
import com.velnora.student.app.utils.ToastUtils;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.ViewUtils;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;
import java.io.IOException;

/**
 * @des 视频试看界面
 */
@ContentView(R.layout.activity_video_preview)
@SuppressLint("NewApi")
public class VideoPreviewActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {
    public static final String TAG = VideoPreviewActivity.class.getName();
    /**
     * Path of the recorded file, taken from the VideoModel extra; it is played, thumbnailed and,
     * on re-record, deleted.
     */
    private String videoPath = null;
    /**
     * Total length in milliseconds after prepare. The message-21 handler divides it in place, so
     * afterwards it holds seconds.
     */
    private int videoDuration = 0;
    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;
    @ViewInject(R.id.video_surfaceview)
    private SurfaceView video_surfaceview;
    @ViewInject(R.id.tv_show_play_time)
    private TextView tv_play_time;
    @ViewInject(R.id.seekbar_play_progress)
    private SeekBar seekbar_play_progress;
    @ViewInject(R.id.iv_video_play)
    private ImageView iv_video_play;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mediaPlayer;
    @ViewInject(R.id.tv_show_record_count_time)
    private TextView tv_video_time;
    @ViewInject(R.id.tv_restart_camera)
    private TextView tv_restart_camera;
    @ViewInject(R.id.tv_use_video)
    private TextView tv_use_video;
    /**
     * Scratch value for the message-18 handler: first the position in milliseconds, then the same
     * position in seconds.
     */
    private int num;
    /**
     * Last seek target in milliseconds, because the seek bar's max is the duration in
     * milliseconds.
     */
    int videoLength;
    /**
     * Ticker for the current play run; a new one is started on every play tap.
     */
    private MyThread myThread;
    private VideoModel mVideoModel = null;
    private String teacherName = "";
    private String teacherId = "";
    private String teacherPic = "";
    private String orderSn = "";
    private String teacherCompany = "";
    private String courseTitle = "";
    private String message = "";
    private String messageId = "";

    @ViewInject(R.id.iv_video_thumbnail)
    private ImageView iv_video_thumbnail;

    @Override
    public void initIntent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕长亮

        //此处作了版本兼容，考虑到状态栏的显示一般4.4以后才有需要
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Surface height is the screen height minus the 48dp header plus the navigation bar
        // height. For example, 1920 - 144 + 144 = 1920 at density 3 with a 144px bar.
        mSurfaceViewHeight = dm.heightPixels - DeviceUtils.dp2px(context, 48) + getDaoHangHeight(this);
        // Dividing before multiplying rounds down to a multiple of 9: 1920 gives 120 * 9 = 1080,
        // while 1900 gives 118 * 9 = 1062. This width is the portrait fallback used by
        // onVideoSizeChanged.
        mSurfaceViewWidth = (mSurfaceViewHeight / 16) * 9;

        // Shows the bottom spacer only when the system reports an on-screen navigation bar.
        if (hasNavBar()) {
            bottom_view.setVisibility(View.VISIBLE);
        }


        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to play, so the screen closes at once. The window flags
        // above are still applied.
        if (bundle == null) {
            ToastUtils.showToast(context, "数据传输错误！");
            finish();
            return;
        }

        teacherId = bundle.getString("user_id");
        teacherName = bundle.getString("user_name");
        teacherPic = bundle.getString("user_pic");
        teacherCompany = bundle.getString("user_company");
        orderSn = bundle.getString("order_sn");

        mVideoModel = (VideoModel) bundle.getSerializable("video_model");
        // These reads default to "" when the key is absent, while the five reads above give null.
        courseTitle = bundle.getString("course_title", "");
        message = bundle.getString("message", "");
        messageId = bundle.getString("messageId", "");

        // The VideoModel extra must be present, because every later step uses this path.
        videoPath = mVideoModel.getPath();

    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

            @Override
            public void onClick() {
                onBlackPage();
            }
        });
        //surfaceview初始化
        mSurfaceHolder = video_surfaceview.getHolder();
        // Registering here means surfaceCreated, not initData, is what builds and prepares the
        // player.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        tv_restart_camera.setOnClickListener(this);
        iv_video_play.setOnClickListener(this);
        tv_use_video.setOnClickListener(this);


        //SeekBar拖动动作监听器
        seekbar_play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, so dragging does not issue a seek per progress
                // step.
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

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // A first back press goes through onBlackPage and is consumed by returning true.
        // Auto-repeated presses and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBlackPage();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Leaves for the recording screen with the nine extras received in initIntent, after releasing
     * the player.
     */
    private void onBlackPage() {
        stopPlaying();
        Intent intent = new Intent(context, VideoNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", teacherId);
        bundle.putString("user_name", teacherName);
        bundle.putString("user_pic", teacherPic);
        bundle.putString("user_company", teacherCompany);
        bundle.putString("order_sn", orderSn);
        bundle.putSerializable("video_model", mVideoModel);
        bundle.putString("course_title", courseTitle);
        bundle.putString("message", message);
        bundle.putString("messageId", messageId);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @OnClick({
            R.id.iv_video_play, R.id.tv_restart_camera, R.id.tv_use_video
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_play:
                // The thumbnail covers the surface until the first play tap and stays hidden
                // afterwards.
                ViewUtils.setGone(iv_video_thumbnail);
                // Pausing drops any queued tick, so the time label freezes at the paused position.
                if (isPlaying) {
                    isPlaying = false;
                    iv_video_play.setImageResource(R.drawable.btn_play_0);
                    mediaPlayer.pause();
                    handler.removeMessages(18);
                } else {
                    isPlaying = true;
                    // Reapplies the size computed in onVideoSizeChanged, centred in the parent,
                    // and fixes the surface buffer to the same size.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
                    int margins = (mSurfaceViewHeight - mVideoHeight) / 2;
                    Log.d("TAG", " mVideoHeight =" + mVideoHeight);
                    Log.d("TAG", " mSurfaceViewHeight =" + mSurfaceViewHeight);
                    Log.d("TAG", " margins" + margins);
                    Log.d("TAG", "onVideoSizeChanged width2:" + mSurfaceViewWidth + " height:" + mSurfaceViewHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    video_surfaceview.setLayoutParams(params);
                    mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

                    iv_video_play.setImageResource(R.drawable.btn_play_1);
                    // The previous ticker has already left its loop once isPlaying went false, so
                    // only one runs for each play run.
                    myThread = new MyThread();
                    myThread.start();
                    mediaPlayer.start();
                }

                break;

            case R.id.tv_restart_camera:
                // The recorded file is removed before returning to the recording screen. The
                // player is released by onDestroy after finish.
                File mFile = new File(videoPath);
                if (mFile.exists()) {
                    mFile.delete();
                }
                Intent mIntent = new Intent(context, VideoNewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("user_id", teacherId);
                mBundle.putString("user_name", teacherName);
                mBundle.putString("user_pic", teacherPic);
                mBundle.putString("user_company", teacherCompany);
                mBundle.putString("order_sn", orderSn);
                mBundle.putString("course_title", courseTitle);
                mBundle.putString("message", message);
                mBundle.putString("messageId", messageId);
                mBundle.putSerializable("video_model", mVideoModel);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                finish();
                break;
            case R.id.tv_use_video:
                // Releases the player before handing the same extras and VideoModel to the next
                // screen.
                stopPlaying();
                Intent intent = new Intent(context, VideoCompileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", teacherId);
                bundle.putString("user_name", teacherName);
                bundle.putString("user_pic", teacherPic);
                bundle.putString("user_company", teacherCompany);
                bundle.putString("order_sn", orderSn);
                bundle.putString("course_title", courseTitle);
                bundle.putString("message", message);
                bundle.putString("messageId", messageId);
                bundle.putSerializable("video_model", mVideoModel);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

                break;
        }

    }

    /**
     * prepare() is synchronous, so this blocks the main thread until the file is parsed. On any
     * caught exception the trace is printed and the player is left unprepared, with no duration
     * shown.
     */
    private void initVideoPlay() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(mSurfaceHolder);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepare();
            // Progress and max share one unit, milliseconds of playback.
            seekbar_play_progress.setMax(mediaPlayer.getDuration());
            videoDuration = mediaPlayer.getDuration();
            // The duration label is filled through the handler, sharing the mm:ss formatting used
            // for ticks.
            handler.sendEmptyMessage(21);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player is built only once the surface exists, because setDisplay binds it to this
        // holder's surface. A surface made again (back from the background) goes to the player
        // that already exists.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        } else {
            initVideoPlay();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The video has ended: the ticker stops and the next play tap plays it again.
        isPlaying = false;
        iv_video_play.setImageResource(R.drawable.btn_play_0);
    }

    /**
     * None of the gesture callbacks consume an event: each returns false or does nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Posts a tick each second until isPlaying turns false. The flag is checked only after each
     * sleep, so one last tick can follow a pause.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            while (isPlaying) {
                try {
                    sleep(1000);
                    handler.sendEmptyMessage(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 18) {
                if (mediaPlayer != null) {
                    num = mediaPlayer.getCurrentPosition() / 1;
                }
                seekbar_play_progress.setProgress(num);
                // The position in milliseconds becomes mm:ss. For example, 75300 ms gives 75 s,
                // which becomes "01:15".
                num = num / 1000;
                int minute = num / 60;
                int second = num % 60;
                // Minutes wrap at an hour: 3700 s gives 61 minutes, which becomes 1, and the label
                // shows "01:40".
                minute = minute % 60;
                tv_play_time.setText(String.format("%02d:%02d", minute, second));
            }
            if (msg.what == 21) {
                // The duration is again in milliseconds for the max and is then reduced to
                // seconds: 125000 ms gives "02:05".
                seekbar_play_progress.setMax(videoDuration);
                videoDuration = videoDuration / 1000;
                int m = videoDuration / 60;
                int s = videoDuration % 60;
                m = m % 60;
                tv_video_time.setText(String.format("%02d:%02d", m, s));

            }

        }
    };

    @Override
    protected void onDestroy() {
        // This also covers the re-record path, which calls finish() without stopPlaying.
        stopPlaying();
        // The sized thumbnail made in onVideoSizeChanged is freed here, since it lives as long as
        // the screen.
        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
            System.gc();
        }
        super.onDestroy();
    }


    /**
     * Safe to call repeatedly because the field is nulled after release. Playback ends, so the
     * ticker and its pending ticks stop. Listeners are cleared first so no callbacks arrive while
     * stopping.
     */
    private void stopPlaying() {
        isPlaying = false;
        handler.removeMessages(18);
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Display size of the video, computed in onVideoSizeChanged; both stay 0 until the player
     * reports a size.
     */
    int mVideoWidth = 0;
    int mVideoHeight = 0;
    int mSurfaceViewWidth = 0;
    int mSurfaceViewHeight = 0;
    /**
     * Shared between the main thread, which sets it, and MyThread, which polls it to end its loop.
     */
    private boolean isPlaying = false;
    /**
     * Sized first frame shown over the surface before the first play tap.
     */
    Bitmap targetBitmap = null;


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero dimension would make the scale below divide by zero or give a zero height, so the
        // sizing is skipped.
        if (width == 0 || height == 0) {
            Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        // For a landscape video the full screen width is used. Otherwise the 9:16 width from
        // initIntent is kept.
        if (width > height) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mSurfaceViewWidth = dm.widthPixels;
        }

        Logger.d("TAG", "onVideoSizeChanged width1:" + width + " height:" + height);

        Logger.d("TAG", "onVideoSizeChanged width2:" + mSurfaceViewWidth + " height:" + mSurfaceViewHeight);

        // The width is fixed and the height follows the video's aspect ratio. A 1280x720 video on
        // a 1080-wide screen gives (int)(1080 / 1280.0 * 720) = 607, and 720x1280 with width 1080
        // gives 1920.
        mVideoWidth = mSurfaceViewWidth;
        mVideoHeight = (int) (mSurfaceViewWidth / (width * 1.0) * height);

        Logger.d("TAG", "onVideoSizeChanged width3:" + mVideoWidth + " height:" + mVideoHeight);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
        int margins = (mSurfaceViewHeight - mVideoHeight) / 2;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        video_surfaceview.setLayoutParams(params);

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        try {
            media.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Can be null if the frame cannot be read.
        Bitmap mBitmap = getVideoThumbnail(videoPath);


        // Brings the frame to the computed display size.
        targetBitmap = ThumbnailUtils.extractThumbnail(mBitmap, mVideoWidth, mVideoHeight);

        iv_video_thumbnail.setLayoutParams(params);
        iv_video_thumbnail.setImageBitmap(targetBitmap);

        if (mBitmap != null) {
            mBitmap.recycle();
        }

    }

    /**
     * Reads the frame at 100 microseconds into the file. It returns null on an argument or runtime
     * failure, and the retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(100);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    @ViewInject(R.id.bottom_view)
    View bottom_view;

    /**
     * 判断是否有虚拟键盘
     */
    private boolean hasNavBar() {
        // Reads the platform's boolean resource for the on-screen navigation bar, and gives false
        // if the resource does not exist.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return getResources().getBoolean(id);
        } else {
            return false;
        }
    }

    /**
     * Returns the platform navigation bar height in pixels whenever the show-navigation-bar
     * resource exists, even if its value is false, and 0 otherwise. initIntent adds this height to
     * the surface height.
     */
    public static int getDaoHangHeight(Context context) {
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else
            return 0;
    }


}
