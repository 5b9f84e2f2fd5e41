/*
 * Drives the app's video path end to end under Robolectric: choosing a source from the payment
 * result page, the local video list fed by a test MediaStore provider, recording takes with
 * shadowed camera and recorder, preview and trimming, release into the local video database, the
 * upload queue against the test backend, drafts, and the review tab. Helpers write real MP4 files
 * with mp4parser, so joining and cutting act on files of known length, and seconds() reads that
 * length back. Before each test the static database handle in QinshengDB is cleared. saveRow
 * stamps rows with rising create times. started() drains started intents until one of the wanted
 * class appears.
 */
package com.velnora.student.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.Preference;
import com.velnora.student.app.db.QinshengDB;
import com.velnora.student.app.db.model.VideoBean;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.VideoModel;
import com.velnora.student.app.module.comment.record.*;
import com.velnora.student.app.module.personal.UserVideoActivity;
import com.velnora.student.app.ui.SimpleBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.*;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import cn.jalletec.paas.verification.MD5Test;

/** Video source, local pick, recording, preview and trim, release, upload queue, drafts, review status. */
public class RecordUploadJobsTest extends AppTestBase {

    /**
     * Shared by teacherArgs and saveRow, so every screen opened and every row stored in these
     * tests refers to the same order.
     */
    private static final String SN = "20240610120000702"; // user 4's paid review request to teacher 2
    /**
     * Added to the create time so rows saved within the same millisecond still sort. It is static
     * and never reset, so it keeps growing across tests; only the order within one test matters.
     */
    private static int saved;

    /**
     * Clearing the field before each test drops the handle built for an earlier test's
     * application.
     */
    @Before
    public void freshVideoDb() throws Exception {
        Field f = QinshengDB.class.getDeclaredField("dbUtils"); // a static, while each test has a new app
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void uploadOffersRecordingAfterAFirstTimeHintOrTheLocalList() throws Exception {
        loginAs("4");
        // Without the teacher bundle the payment page has no order, so the upload button must stay
        // hidden.
        Activity page = open(SimpleBackActivity.class, page(SimpleBackPage.PaymentSuccess, null));
        assertFalse(page.findViewById(R.id.btn_upload_video).isShown()); // no order, nothing to upload
        page = chooser("拍摄视频");
        assertNull(nextStartedActivity()); // the hint comes first
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了");
        assertEquals(SN, started(VideoNewActivity.class).getStringExtra("order_sn"));
        // Read with a default of true, so false here proves that dismissing the hint stored it as
        // seen; the next chooser call therefore starts recording at once.
        assertFalse(Preference.getBoolPreferences(page, "first_record", true));
        chooser("拍摄视频");
        // The teacher id from teacherArgs is handed on under user_id.
        assertEquals("2", started(VideoNewActivity.class).getStringExtra("user_id"));
        page = chooser("本地视频");
        Intent local = started(SimpleBackActivity.class);
        assertEquals(SimpleBackPage.LocalVideoList.getValue(), local.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals(SN, local.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getString("order_sn"));
        // Choosing the local list also finishes the payment page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void localListShowsVideosOverTenSecondsOrAnEmptyState() throws Exception {
        loginAs("4");
        // No media provider is registered yet, so the list has nothing to show and its empty
        // layout appears.
        Activity empty = open(SimpleBackActivity.class, page(SimpleBackPage.LocalVideoList, teacherArgs()));
        waitUntil(() -> empty.findViewById(R.id.layout_empty_video).isShown());

        File piano = mp4(new File(PathUtils.getRootPath(), "piano.mp4"), 12, 32);
        File shortOne = mp4(new File(PathUtils.getRootPath(), "short.mp4"), 8, 32);
        // Columns are id, path, display name and duration in ms. Only piano.mp4 is at least 10 s
        // and written to disk; short.mp4 is 8 s, and gone.mp4 names a file that is never written.
        // The grid must show exactly one item.
        MediaRows.rows = new Object[][] {{1, piano.getPath(), "piano.mp4", 12000}, {2, shortOne.getPath(), "short.mp4", 8000},
                {3, "/sdcard/gone.mp4", "gone.mp4", 60000}};
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering the provider under MediaStore's authority makes the app's media query reach
        // MediaRows.
        Robolectric.buildContentProvider(MediaRows.class).create(info);

        Activity page = open(SimpleBackActivity.class, page(SimpleBackPage.LocalVideoList, teacherArgs()));
        GridView grid = page.findViewById(R.id.gridview);
        waitUntil(() -> grid.isShown() && grid.getChildCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(visibleTexts(page).contains("piano.mp4"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent preview = started(VideoPreviewActivity.class);
        VideoModel model = (VideoModel) preview.getSerializableExtra("video_model");
        assertEquals(piano.getPath(), model.getPath());
        // The 12000 ms duration column reaches the preview intent unchanged.
        assertEquals(12000, model.getTime());
    }

    @Test
    public void twoTakesAreJoinedAndATakeUnderTenSecondsIsTooShort() throws Exception {
        // A back camera and low and high camcorder profiles must exist before VideoNewActivity can
        // set up its MediaRecorder under Robolectric.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        for (int q : new int[] {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH}) {
            ShadowCamcorderProfile.addProfile(0, q, ShadowCamcorderProfile.createProfile(0, q, 2, 2, 768000, 30, 640, 480, 3, 96000, 44100, 1));
        }
        loginAs("4");
        VideoNewActivity rec = open(VideoNewActivity.class, new Intent().putExtras(teacherArgs()));
        View start = rec.findViewById(R.id.img_record_start), enter = rec.findViewById(R.id.img_record_enter);
        // Each take writes a 6 s file, so the first take alone is under 10 s: the toast appears
        // and the enter button stays hidden. The second take brings the total to 12 s, shown as
        // 00:12.
        File take1 = take(rec, start);
        assertEquals("拍摄的视频不能低于10秒", ShadowToast.getTextOfLatestToast());
        assertFalse(enter.isShown());
        File take2 = take(rec, start);
        assertEquals("00:12", text(rec.findViewById(R.id.tv_record_time)));
        assertTrue(enter.isShown());

        enter.performClick();
        Intent preview = started(VideoPreviewActivity.class);
        VideoModel model = (VideoModel) preview.getSerializableExtra("video_model");
        assertEquals(12000, model.getTime());
        // 6 s + 6 s = 12 s in the joined file proves that both takes were merged; the take files
        // themselves are removed after the merge.
        assertEquals(12.0, seconds(new File(model.getPath())), 0.01); // both takes, joined
        assertFalse(take1.exists() || take2.exists());

        VideoNewActivity leaving = open(VideoNewActivity.class, new Intent().putExtras(teacherArgs()));
        leaving.findViewById(R.id.img_record_start).performClick();
        MediaRecorder recorder = (MediaRecorder) field(leaving, "mMediaRecorder");
        SurfaceView surface = leaving.findViewById(R.id.video_new_surfaceview);
        // Firing surfaceDestroyed on every registered callback stands in for the window going away
        // while recording.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceDestroyed(surface.getHolder());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState()); // leaving ends the take
        // Two seconds pass after the recorder is released, and the label still reads 00:00, so the
        // record timer stopped too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00", text(leaving.findViewById(R.id.tv_record_time)));
    }

    @Test
    public void previewRetakesOrUsesTheVideoAndTheClipIsTrimmedAtTheHandles() throws Exception {
        loginAs("4");
        File video = mp4(new File(PathUtils.getRecordPath(), "take.mp4"), 30, 32);
        // ShadowMediaPlayer needs media info for this path before it can prepare and play it;
        // 30000 ms matches the 30 s file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        VideoPreviewActivity preview = showing(open(VideoPreviewActivity.class, withVideo(video, 30000)));
        assertEquals("00:30", text(preview.findViewById(R.id.tv_show_record_count_time)));
        View play = preview.findViewById(R.id.iv_video_play);
        play.performClick(); // play: the time label follows it
        // After 3 s of looper time the play label must read 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> "00:03".equals(text(preview.findViewById(R.id.tv_show_play_time))));
        play.performClick(); // pause
        play.performClick();
        // 3 s already played plus 28 s passes the 30 s end, so the next click starts playback from
        // the end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28)); // to the end
        play.performClick(); // plays it again
        assertEquals(R.drawable.btn_play_1, icon(play));
        preview.findViewById(R.id.tv_restart_camera).performClick(); // 重拍
        assertEquals(SN, started(VideoNewActivity.class).getStringExtra("order_sn"));
        // 重拍 deletes the previewed file and goes back to recording with the same order.
        assertFalse(video.exists());

        // The retake deleted the file, so it is written again for the next preview.
        mp4(video, 30, 32);
        VideoPreviewActivity use = showing(open(VideoPreviewActivity.class, withVideo(video, 30000)));
        use.findViewById(R.id.iv_video_play).performClick();
        // Read by reflection so the test can later join the progress thread and check that it
        // stopped.
        Thread ticker = (Thread) field(use, "myThread");
        use.findViewById(R.id.tv_use_video).performClick();
        Intent compile = started(VideoCompileActivity.class);
        ticker.join(3000);
        assertFalse(ticker.isAlive()); // the progress tick ends with playback

        // 9 min is over the 8 min limit, so 下一步 must be refused with a toast.
        VideoCompileActivity tooLong = open(VideoCompileActivity.class, withVideo(video, 9 * 60 * 1000));
        // The cut strip gets its width only after layout; touch positions are meaningless before
        // that.
        waitUntil(() -> tooLong.findViewById(R.id.relative_cut_video).getLayoutParams().width > 0);
        click(tooLong.getWindow().getDecorView(), "下一步");
        assertEquals("最多只能上传八分钟视频！", ShadowToast.getTextOfLatestToast());

        VideoCompileActivity trim = open(VideoCompileActivity.class, compile);
        View left = trim.findViewById(R.id.btn_videoCut_left);
        waitUntil(() -> trim.findViewById(R.id.relative_cut_video).getLayoutParams().width > 0);
        // The strip spans the display width minus 20 dp, and for the 30 s clip a third of it is 10
        // s. For example, a 480 px display with 20 dp as 40 px gives (480 - 40) / 3 = 146 px.
        int tenSeconds = (trim.getWindowManager().getDefaultDisplay().getWidth() - DeviceUtils.dp2px(trim, 20)) / 3;
        // Each pair is an action and an x position: down at 0, then move and up at one third.
        // Dragging the left handle 10 s in leaves 30 - 10 = 20 s selected, shown as 00:20.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, tenSeconds}, {MotionEvent.ACTION_UP, tenSeconds}}) {
            left.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:20", text(trim.findViewById(R.id.tv_compile_time)));
        // Every clip the player opens from now on reports 20 s, the length of the selection.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        View play2 = trim.findViewById(R.id.iv_video_play);
        play2.performClick(); // plays the selection
        waitUntil(() -> icon(play2) == R.drawable.icon_video_compile_stop);
        // 21 s of looper time runs past the 20 s selection, so the next click replays it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // to the end
        play2.performClick(); // plays it again
        waitUntil(() -> icon(play2) == R.drawable.icon_video_compile_stop);
        click(trim.getWindow().getDecorView(), "下一步");
        Intent release = started(VideoReleaseActivity.class);
        play2.performClick(); // back from the release screen: play again
        waitUntil(() -> icon(play2) == R.drawable.icon_video_compile_stop);
        ticker = (Thread) field(trim, "myThread");
        close(trim); // leaving ends the progress tick too
        ticker.join(3000);
        assertFalse(ticker.isAlive());
        // The released model points at a cut file whose length is the 20 s selection.
        assertEquals(20.0, seconds(new File(((VideoModel) release.getSerializableExtra("video_model")).getPath())), 0.01);
        assertEquals(SN, release.getStringExtra("order_sn"));
    }

    @Test
    public void releaseNeedsTitleAndMessageThenQueuesTheVideoOrSavesADraft() throws Exception {
        loginAs("4");
        File video = mp4(new File(PathUtils.getRecordPath(), "clip.mp4"), 12, 32);
        VideoReleaseActivity page = open(VideoReleaseActivity.class, withVideo(video, 12000));
        View release = page.findViewById(R.id.btn_release_works);
        assertTrue(visibleTexts(page).contains("林子墨"));
        release.performClick();
        assertEquals("作品名称不能为空!", ShadowToast.getTextOfLatestToast()); // the harmless mistake
        ((TextView) page.findViewById(R.id.edit_works_name)).setText("小步舞曲");
        release.performClick();
        assertEquals("作品留言不能为空!", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.edit_works_message)).setText("请老师听听节奏。");
        release.performClick(); // on mobile data, and 仅限WIFI上传 is on by default
        assertEquals("当前为移动网络，已设置仅限WIFI上传，可在设置中更改", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi active, the Wi-Fi-only rule no longer blocks the release.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        release.performClick();
        // Releasing opens the video list on tab 0; the stored row carries the title, the order and
        // the original path, and has state 2, the state saveRow uses for queued rows in the upload
        // test.
        assertEquals(0, started(UserVideoActivity.class).getIntExtra("current_item", -1));
        VideoBean row = QinshengDB.loadAllVideoBean(1, 4).get(0);
        assertEquals(2, row.getState());
        assertEquals("小步舞曲", row.getCourseTitle());
        assertEquals(SN, row.getOrderSn());
        assertEquals(video.getPath(), row.getVideo_path());

        // A draft needs only a name; 存草稿 opens tab 2 and stores the row with state 6, the state
        // the draft test reads there.
        page = open(VideoReleaseActivity.class, withVideo(video, 12000));
        ((TextView) page.findViewById(R.id.edit_works_name)).setText("草稿");
        click(page.getWindow().getDecorView(), "存草稿");
        assertEquals(2, started(UserVideoActivity.class).getIntExtra("current_item", -1));
        assertEquals("草稿", QinshengDB.loadVideoBean(6, 4).get(0).getCourseTitle());
    }

    @Test
    public void queuedVideoUploadsPausesResumesAndIsReportedToTheBackend() throws Exception {
        loginAs("4");
        // 30 s × 10 frames × 5000 bytes = 1,500,000 bytes of samples, hence about 1.5 MB.
        File video = mp4(new File(PathUtils.getRecordPath(), "upload.mp4"), 30, 5000); // about 1.5 MB
        String md5 = MD5Test.getFileMD5(video, null);
        VideoBean row = saveRow(video, "月光奏鸣曲", 2);
        // At 250 × 1024 bytes a second, 1.5 MB takes about six seconds, which leaves time to pause
        // mid-way.
        resources.setUploadRate(250 * 1024);
        UserVideoActivity page = open(UserVideoActivity.class, new Intent().putExtra("current_item", 0));
        ListView list = tab(page, 0).findViewById(R.id.list_view);
        waitUntil(() -> visibleTexts(page).contains("视频上传中"));

        list.performItemClick(list.getChildAt(0), 0, 0); // pause: the upload stops after the block it sends
        waitUntil(() -> visibleTexts(page).contains("视频上传暂停，点击继续"));
        // The backend stores the upload under the file's MD5, so the partial and the final file
        // are found by that name.
        File stored = new File(resources.getStorage(), md5);
        waitUntil(() -> stored.length() == 1024000);
        list.performItemClick(list.getChildAt(0), 0, 0); // resume from there
        waitUntil(() -> visibleTexts(page).contains("视频上传中"));

        // State 5 marks the finished upload; the stored file must then match the video's length
        // byte for byte.
        waitUntil(() -> QinshengDB.findVideoBean(row.getId()).getState() == 5);
        assertEquals(video.length(), stored.length());
        ViewPager pager = page.findViewById(R.id.pager);
        waitUntil(() -> pager.getCurrentItem() == 1); // the queue is empty: on to 已上传
        JSONObject apply = JSON.parseObject(post("/personCenter/getMyApplyVideo", "userId=4&pageNumber=1&pageSize=10"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("月光奏鸣曲", apply.getString("courseTitle"));
        // The application sent to the backend carries the MD5 as the video path, tying it to the
        // stored upload.
        assertEquals(md5, apply.getString("courseHighPath"));
        assertEquals(1, apply.getIntValue("state"));

        File other = mp4(new File(PathUtils.getRecordPath(), "left.mp4"), 30, 5000);
        VideoBean left = saveRow(other, "小夜曲", 2);
        UserVideoActivity again = open(UserVideoActivity.class, new Intent().putExtra("current_item", 0));
        waitUntil(() -> visibleTexts(again).contains("视频上传中"));
        close(again); // leaving stops the upload after the block it sends; the row stays queued
        File part = new File(resources.getStorage(), MD5Test.getFileMD5(other, null));
        waitUntil(() -> part.length() == 1024000);
        // Three more seconds without growth show that no further block was sent after the page
        // closed.
        Thread.sleep(3000);
        assertEquals(1024000, part.length());
        // The row keeps state 3 and does not reach 5, so it stays in the queue.
        assertEquals(3, QinshengDB.findVideoBean(left.getId()).getState());
    }

    @Test
    public void draftsOpenForEditingOrAreSelectedAndDeleted() throws Exception {
        loginAs("4");
        File a = mp4(new File(PathUtils.getRecordPath(), "a.mp4"), 11, 16), b = mp4(new File(PathUtils.getRecordPath(), "b.mp4"), 11, 16);
        // saveRow gives the second row a later create time, so the list shows 草稿二 first and 草稿一 at
        // position 1.
        VideoBean first = saveRow(a, "草稿一", 6);
        saveRow(b, "草稿二", 6);
        UserVideoActivity page = open(UserVideoActivity.class, new Intent().putExtra("current_item", 2));
        ListView list = tab(page, 2).findViewById(R.id.list_view);
        waitUntil(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1); // the older one
        assertEquals(first.getId(), ((VideoBean) started(VideoReleaseActivity.class).getSerializableExtra("videoBean")).getId());
        assertTrue(page.isFinishing());

        page = open(UserVideoActivity.class, new Intent().putExtra("current_item", 2));
        View drafts = tab(page, 2);
        waitUntil(() -> ((ListView) drafts.findViewById(R.id.list_view)).getChildCount() == 2);
        click(page.getWindow().getDecorView(), "删除"); // the header's select mode
        waitUntil(() -> drafts.findViewById(R.id.ll_btn).isShown());
        drafts.findViewById(R.id.btn_delete).performClick();
        // Delete with nothing selected is refused with a toast.
        assertEquals("未选择视频", ShadowToast.getTextOfLatestToast());
        drafts.findViewById(R.id.btn_all_check).performClick(); // 全选
        // The delete label counts the selection: 全选 on two drafts reads 删除(2).
        waitUntil(() -> "删除(2)".equals(text(drafts.findViewById(R.id.btn_delete))));
        drafts.findViewById(R.id.btn_delete).performClick();
        // The confirmation dialog has its own 删除, and only that press removes the rows and their
        // video files.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        assertTrue(QinshengDB.loadVideoBean(6, 4).isEmpty());
        assertFalse(a.exists() || b.exists());
        waitUntil(() -> ((ListView) drafts.findViewById(R.id.list_view)).getChildCount() == 0 && !drafts.findViewById(R.id.ll_btn).isShown());
    }

    @Test
    public void reviewTabToastsWhileUnderReviewAndReopensARejectedVideo() throws Exception {
        loginAs("4");
        UserVideoActivity page = open(UserVideoActivity.class, new Intent().putExtra("current_item", 1));
        ListView list = tab(page, 1).findViewById(R.id.list_view);
        waitUntil(() -> visibleTexts(page).containsAll(Arrays.asList("《献给爱丽丝》练习", "审核中")));
        // While the application is under review a tap only toasts and opens nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("视频正在审核中...", ShadowToast.getTextOfLatestToast());

        loginAs("5"); // seed: xiaohong's application 802 was rejected
        UserVideoActivity xiaohong = open(UserVideoActivity.class, new Intent().putExtra("current_item", 1));
        ListView rejected = tab(xiaohong, 1).findViewById(R.id.list_view);
        waitUntil(() -> visibleTexts(xiaohong).contains("审核未通过"));
        rejected.performItemClick(rejected.getChildAt(0), 0, 0);
        Intent again = started(VideoReleaseActivity.class);
        assertEquals("20240612090000703", ((VideoBean) again.getSerializableExtra("videoBean")).getOrderSn());
        VideoReleaseActivity release = open(VideoReleaseActivity.class, again);
        assertEquals("《小星星》变奏曲", text(release.findViewById(R.id.edit_works_name)));
        release.findViewById(R.id.btn_release_works).performClick(); // the old video is not on this phone
        assertEquals("视频文件不存在，请重新拍摄！", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** MediaStore of the test device: the rows the test puts in. */
    public static class MediaRows extends ContentProvider {
        /**
         * Set by the test before the provider is built; empty by default, so a query then returns
         * a cursor with no rows.
         */
        static Object[][] rows = new Object[0][];

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "width", "height", "duration"});
            for (Object[] r : rows) c.addRow(new Object[] {r[0], r[1], r[2], 1280, 720, r[3]});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** An MP4 with one video track: 10 frames a second, a key frame each second (cutting needs no codec). */
    private static File mp4(File file, int seconds, int frameBytes) throws Exception {
        VisualSampleEntry entry = new VisualSampleEntry("avc1");
        List<Sample> samples = new ArrayList<>();
        // One duration and one sample for each tenth of a second, and one sync entry for each
        // second.
        long[] durations = new long[seconds * 10], sync = new long[seconds];
        Arrays.fill(durations, 1);
        for (int i = 0; i < durations.length; i++) {
            byte[] b = new byte[frameBytes];
            // Bytes depend on the frame index and the file name's hash, so two files of equal
            // length still differ in content and MD5, as the upload test needs.
            Arrays.fill(b, (byte) (i + file.getName().hashCode()));
            samples.add(new SampleImpl(ByteBuffer.wrap(b), entry));
        }
        // Sync sample numbers are 1-based, so frames 1, 11, 21 and onward are the key frames at
        // the start of each second.
        for (int i = 0; i < seconds; i++) sync[i] = i * 10 + 1;
        TrackMetaData meta = new TrackMetaData();
        // With a timescale of 10, each duration of 1 lasts 0.1 s.
        meta.setTimescale(10);
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("video") {
            @Override public List<SampleEntry> getSampleEntries() { return Collections.singletonList(entry); }
            @Override public long[] getSampleDurations() { return durations; }
            @Override public long[] getSyncSamples() { return sync; }
            @Override public TrackMetaData getTrackMetaData() { return meta; }
            @Override public String getHandler() { return "vide"; }
            @Override public List<Sample> getSamples() { return samples; }
            @Override public void close() { }
        });
        // The record and root directories may not exist yet on a fresh test device.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }

    private static double seconds(File mp4) throws Exception {
        // Duration in timescale units divided by the timescale gives seconds; 120 ticks at 10 per
        // second give 12.0.
        Track t = MovieCreator.build(mp4.getPath()).getTracks().get(0);
        return (double) t.getDuration() / t.getTrackMetaData().getTimescale();
    }

    /** Records for 6.5 s; the camera writes a 6 s file where the recorder was told. */
    private static File take(VideoNewActivity rec, View start) throws Exception {
        // The first click starts the recorder, whose shadow then reports the output path the app
        // chose.
        start.performClick();
        File out = new File(shadowOf((MediaRecorder) field(rec, "mMediaRecorder")).getOutputPath());
        // 6.5 s of looper time lets the record timer tick; the file written at the output path
        // holds only 6 s, the length the joining step sees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        mp4(out, 6, 32);
        // The second click stops the take.
        start.performClick();
        return out;
    }

    private <A extends Activity> A open(Class<A> cls, Intent intent) {
        return start(cls, intent);
    }

    /** The screen's video surface is made, as the window does when it shows. */
    private static <A extends Activity> A showing(A page) {
        // Every callback gets surfaceCreated, then the looper runs so the player set up on the
        // surface can prepare.
        SurfaceView surface = page.findViewById(R.id.video_surfaceview);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static int icon(View play) {
        // The resource id the icon's drawable was created from, compared with the drawable ids the
        // app sets.
        return shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId();
    }

    /** The payment result page of order 702: 上传视频, then a row of the chooser. */
    private Activity chooser(String row) throws Exception {
        // Uses the teacher bundle so the payment page has order 702 and shows its upload button.
        Activity page = open(SimpleBackActivity.class, page(SimpleBackPage.PaymentSuccess, teacherArgs()));
        page.findViewById(R.id.btn_upload_video).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row);
        return page;
    }

    private static Intent page(SimpleBackPage page, Bundle args) {
        // args may be null, as in the first test, where the page gets no order.
        return new Intent().putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue()).putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
    }

    /** What a paid review request hands on: teacher 2 and order 702. */
    private static Bundle teacherArgs() {
        Bundle b = new Bundle();
        b.putString("user_id", "2");
        b.putString("user_name", "林子墨");
        b.putString("user_pic", "/uploads/teacher/2.png");
        b.putString("user_company", "上海音乐学院");
        b.putString("order_sn", SN);
        return b;
    }

    private static Intent withVideo(File video, long ms) {
        // The video model carries the path and the duration in ms, alongside the teacher bundle.
        VideoModel model = new VideoModel();
        model.setPath(video.getPath());
        model.setTime(ms);
        return new Intent().putExtras(teacherArgs()).putExtra("video_model", model);
    }

    /** A row as VideoReleaseActivity stores it. */
    private static VideoBean saveRow(File video, String title, int state) {
        // The model is stored as JSON in the row, next to the plain video path.
        VideoModel model = new VideoModel();
        model.setPath(video.getPath());
        VideoBean row = new VideoBean();
        row.setUserId(4);
        row.setOrderSn(SN);
        row.setTeacherId("2");
        row.setCourseTitle(title);
        row.setMessage("请老师指点。");
        row.setVideo_path(video.getPath());
        row.setVideo_model(JSON.toJSONString(model));
        row.setState(state);
        row.setCreate_time(System.currentTimeMillis() + saved++); // later rows are newer
        QinshengDB.saveVideoBean(row);
        return row;
    }

    /** Waits until the app has started an activity of this class and returns its intent. */
    private Intent started(Class<?> cls) throws Exception {
        // A one-element array lets the lambda hand the match out.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each poll drains every started intent; intents of other classes are dropped, and the
            // last match wins.
            for (Intent i = nextStartedActivity(); i != null; i = nextStartedActivity()) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View tab(UserVideoActivity page, int type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments, or without a type, read as -1 and are skipped.
            if (f.getArguments() != null && f.getArguments().getInt(UserVideoActivity.BUNDLE_KEY_TYPE, -1) == type) return f.getView();
        }
        throw new AssertionError("no tab " + type);
    }

    private static View find(View v, String text) {
        // A hidden view prunes its whole subtree, so only text the user could see is matched.
        if (!v.isShown()) return null;
        // The match is exact and depth-first; the first visible hit is returned.
        if (v instanceof TextView && text.equals(text(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        // performClick returns true only when a click listener handled the click, so an unwired
        // view fails here.
        assertTrue(v.performClick());
        // Runs work the click posted to the main looper before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
