/*
 * Robolectric tests of the course tab, its review and course lists, and video playback. Helpers
 * log in as user "4" and open tab index_3. They look up fragments and pager pages, tap list rows,
 * and return the intent each tap started. Backend state is prepared through the test base: bought
 * posts an order and then its payment notification, and store writes files into the resource
 * server's storage so its download URL can serve them. Playback tests then drive the VideoView
 * shadow by hand, firing prepared and completion callbacks and seeking. They check which quality
 * path is chosen, how switching works, when a view is counted, when a trial ends, and how a
 * playlist advances.
 */
package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.module.course.OnLineCommentFragment;
import com.velnora.student.app.module.course.OnLineCourseFragment;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.SimpleBackActivity;
import com.velnora.student.app.ui.widget.TabWidget;
import com.velnora.student.app.module.personal.homepage.StudentCenterActivity;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.Test;
import org.melvetor.danmaku.activity.VideoPlayActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Course tab, my reviewed / awaiting videos, awaiting detail, bought courses, playback. */
public class MyCoursesPlaybackJobsTest extends AppTestBase {

    /** Main → tab 课程, as a logged-in user opens it. */
    private MainActivity courseTab() throws Exception {
        loginAs("4");
        MainActivity main = start(MainActivity.class, null);
        ((TabWidget) main.findViewById(R.id.tab_widget)).getChildAt(MainActivity.index_3).performClick();
        // The tab click commits a fragment change that only runs when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Searches only the activity's own fragment manager, not child managers, and returns the first
     * instance of the class. A miss throws AssertionError naming the class, so the test fails
     * there rather than on a later null.
     */
    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    /** The list of the host's pager page (0 or 1) once it has rows. */
    private ListView page(Fragment host, int index) throws Exception {
        // The index picks from the host's child fragments in the order the manager lists them.
        List<Fragment> pages = host.getChildFragmentManager().getFragments();
        ListView list = pages.get(index).getView().findViewById(R.id.list_view);
        // Rows appear only after the page has loaded them, so this blocks until the adapter holds
        // at least one.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private Intent click(ListView list, int position) {
        // Builds the row view through the adapter and passes the position as both position and id,
        // so the list's item listener runs as it would on a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStartedActivity();
    }

    /** The user bought a course earlier: an order, paid through the billing notification. */
    private void bought(String uid, int type, String courseId) throws Exception {
        // applyComment answers with an order number under data.orderSn. Posting that number to the
        // Alipay notify route marks the order paid, and the route must answer "success".
        String sn = JSON.parseObject(post("/comment/applyComment", "userId=" + uid + "&orderType=" + type
                + "&courseId=" + courseId)).getJSONObject("data").getString("orderSn");
        assertEquals("success", post("/alipay/notify", "orderSn=" + sn));
    }

    @Test
    public void courseTabSwitchesBetweenReviewsAndOnlineCourses() throws Exception {
        MainActivity main = courseTab();
        OnLineCommentFragment reviews = fragment(main, OnLineCommentFragment.class);
        assertTrue(reviews.isVisible());
        // The button for the page already shown is disabled, so only the other button can switch.
        assertFalse(main.findViewById(R.id.btn_opinion).isEnabled());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("已点评", "待点评")));

        main.findViewById(R.id.btn_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OnLineCourseFragment courses = fragment(main, OnLineCourseFragment.class);
        assertTrue(courses.isVisible());
        assertFalse(reviews.isVisible());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("点评课程", "专题课程")));

        main.findViewById(R.id.btn_opinion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reviews.isVisible());
        assertFalse(courses.isVisible());
    }

    @Test
    public void myReviewedVideosOpenTheReviewAndAwaitingOnesTheirDetail() throws Exception {
        MainActivity main = courseTab();
        OnLineCommentFragment host = fragment(main, OnLineCommentFragment.class);
        ListView done = page(host, 0);
        // User "4" has exactly two reviewed videos in the seed data.
        assertEquals(2, done.getAdapter().getCount());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("考级四级《小步舞曲》", "点评讲师：陈思远", "点评时间：06-10 11:45")));
        Intent review = click(done, 0);
        assertEquals(ReciteVideoActivity.class.getName(), review.getComponent().getClassName());
        // The review screen gets the row's id together with the "已评" type marking an already
        // reviewed video.
        assertEquals("204", review.getStringExtra("id"));
        assertEquals("已评", review.getStringExtra("type"));

        ListView waiting = page(host, 1);
        assertEquals(1, waiting.getAdapter().getCount());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("《献给爱丽丝》练习", "点评讲师：林子墨")));
        Intent detail = click(waiting, 0);
        assertEquals(SimpleBackActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void boughtCoursesOpenTheirReviewAndTopicPages() throws Exception {
        // Buying course 203 as order type 2 makes it show up as the single row of the first page
        // of the online-course fragment.
        bought("4", 2, "203");
        MainActivity main = courseTab();
        main.findViewById(R.id.btn_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OnLineCourseFragment host = fragment(main, OnLineCourseFragment.class);
        ListView reviews = page(host, 0);
        assertEquals(1, reviews.getAdapter().getCount());
        Intent review = click(reviews, 0);
        assertEquals(ReciteVideoActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("203", review.getStringExtra("id"));

        ListView topics = page(host, 1);
        assertEquals(1, topics.getAdapter().getCount());
        Intent topic = click(topics, 0);
        assertEquals(TopicsDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("102", topic.getStringExtra("topics_id"));
    }

    /** Files the resource server holds under the seed's FileIDs (as if uploaded and transcoded). */
    private void store(String... ids) throws Exception {
        // Each file is named by its id and holds the text "video " plus that id. For example,
        // "seed-play-201-medium" holds "video seed-play-201-medium", which lets fetch prove the
        // URL serves the right file.
        for (String id : ids) {
            Files.write(new File(resources.getStorage(), id).toPath(), ("video " + id).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String playUrl(String id) {
        // This is the exact URL the player is expected to give the VideoView for an id.
        return resources.baseUrl() + "/Resource/DownloadUrl?fildid=" + id;
    }

    private static String fetch(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    private static TextView quality(View v) {
        // Searches depth-first, the view itself before its children in index order. It returns the
        // first TextView showing one of the three quality labels, or null if there is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().matches("标清|高清|超清")) return (TextView) v;
        // The instanceof test in the loop condition skips the loop for views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = quality(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void awaitingReviewDetailShowsThePerformerPlaysAndOpensTheProfile() throws Exception {
        MainActivity main = courseTab();
        SimpleBackActivity detail = start(SimpleBackActivity.class, click(page(fragment(main, OnLineCommentFragment.class), 1), 0));
        waitUntil(() -> visibleTexts(detail).contains("《献给爱丽丝》练习"));
        // Piano age from xiaoming's seeded study start (June 2021) to today, a zero part left out.
        long months = ChronoUnit.MONTHS.between(YearMonth.of(2021, 6), YearMonth.now());
        // A zero year or month part is dropped. For example, 49 months gives "琴龄：4年1个月", 24 gives
        // "琴龄：2年" and 5 gives "琴龄：5个月".
        String age = "琴龄：" + (months / 12 > 0 ? months / 12 + "年" : "") + (months % 12 > 0 ? months % 12 + "个月" : "");
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("演奏学员", "xiaoming", "普通学员", age, "等级：钢琴四级", "请老师看看手型。")));

        detail.findViewById(R.id.rl_video_player).performClick();
        Intent play = nextStartedActivity();
        // The play model carries the stored file id as its high-quality path.
        assertEquals("seed-apply-801", ((VideoPlayModel) play.getSerializableExtra("playModel")).getCourseHighPath());
        // The mistake: playing before the resource server holds the video (not ready yet).
        VideoPlayActivity player = start(VideoPlayActivity.class, play);
        waitForToast("视频正在转码中,请稍候");
        // With the file missing, the player sets no URI at all.
        assertNull(shadowOf((VideoView) player.findViewById(R.id.buffer)).getVideoURIString());
        store("seed-apply-801");
        // A new player is started with the same intent, now that the file exists.
        VideoPlayActivity again = start(VideoPlayActivity.class, play);
        waitUntil(() -> playUrl("seed-apply-801").equals(shadowOf((VideoView) again.findViewById(R.id.buffer)).getVideoURIString()));

        detail.findViewById(R.id.iv_avatar).performClick();
        Intent profile = nextStartedActivity();
        assertEquals(StudentCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("4", profile.getStringExtra("student_id"));
    }

    @Test
    public void boughtReviewPlaysBestQualitySwitchesAndCountsTheViewAfterAMinute() throws Exception {
        loginAs("4");
        // Keeps the original handler so the wrapper below can count calls and still return the
        // normal answer.
        Function<Object, String> addView = routes().get("/lessonSubject/addCommentCourseView");
        AtomicInteger viewRequests = new AtomicInteger();
        routes().put("/lessonSubject/addCommentCourseView", r -> {
            viewRequests.incrementAndGet();
            return addView.apply(r);
        });
        // Only the low and medium files exist, so medium is the expected best pick, labelled 高清.
        store("seed-play-201-low", "seed-play-201-medium");
        Intent open = new Intent().putExtra("id", "201").putExtra("type", "已评");
        ReciteVideoActivity review = start(ReciteVideoActivity.class, open);
        waitUntil(() -> visibleTexts(review).contains("考级四级《小步舞曲》"));
        review.findViewById(R.id.rl_video_player).performClick();
        Intent play = nextStartedActivity();
        assertEquals("201", play.getStringExtra("courseId"));
        VideoPlayActivity player = start(VideoPlayActivity.class, play);
        VideoView video = player.findViewById(R.id.buffer);
        waitUntil(() -> playUrl("seed-play-201-medium").equals(shadowOf(video).getVideoURIString()));
        assertEquals("video seed-play-201-medium", fetch(shadowOf(video).getVideoURIString()));
        TextView quality = quality(player.findViewById(R.id.fl_controller));
        assertEquals("高清", quality.getText().toString());

        quality.performClick();
        // In the quality dialog, btn_video_01 selects 标清, the low path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_01).performClick();
        waitUntil(() -> playUrl("seed-play-201-low").equals(shadowOf(video).getVideoURIString()));
        assertEquals("标清", quality.getText().toString());

        // The prepared callback is fired by hand, as it would be once the video loaded.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.seekTo(61000L); // playback has reached 1:01
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The view is expected to be recorded on the backend, which shows up in the play count
        // returned by getMyCommentCourse.
        waitUntil(() -> post("/lessonSubject/getMyCommentCourse", "userId=4&pageNumber=1&pageSize=10").contains("\"coursePlayView\":561"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // playing on: the view was counted once
        finishRequests();
        // Exactly one request, even after three more seconds of playback.
        assertEquals(1, viewRequests.get());

        // A single video with only a low path plays it, labelled as such.
        VideoPlayModel low = new VideoPlayModel();
        // Marked free, and holding no medium or high path.
        low.setIsFree(true);
        low.setCourseLowPath("seed-play-201-low");
        VideoPlayActivity single = start(VideoPlayActivity.class, new Intent().putExtra("playModel", low));
        waitUntil(() -> playUrl("seed-play-201-low").equals(shadowOf((VideoView) single.findViewById(R.id.buffer)).getVideoURIString()));
        assertEquals("标清", quality(single.findViewById(R.id.fl_controller)).getText().toString());
    }

    @Test
    public void unboughtReviewEndsTheTrialAfterAMinute() throws Exception {
        loginAs("4");
        // All three qualities are stored, so the high path, labelled 超清, is the expected pick.
        store("seed-review-203-low", "seed-review-203-medium", "seed-review-203-high");
        ReciteVideoActivity review = start(ReciteVideoActivity.class, new Intent().putExtra("id", "203"));
        // The price is shown because user "4" has not bought course 203.
        waitUntil(() -> visibleTexts(review).contains("￥20.0"));
        ((ViewPager) review.findViewById(R.id.pager)).setCurrentItem(1); // the 点评 tab
        review.findViewById(R.id.rl_video_player).performClick();
        VideoPlayActivity player = start(VideoPlayActivity.class, nextStartedActivity());
        VideoView video = player.findViewById(R.id.buffer);
        waitUntil(() -> playUrl("seed-review-203-high").equals(shadowOf(video).getVideoURIString()));
        assertEquals("超清", quality(player.findViewById(R.id.fl_controller)).getText().toString());

        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnPreparedListener().onPrepared(null); // prepared again, as after a quality switch
        video.seekTo(59000L);
        // At 59 seconds the trial is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isFinishing());
        // Sixty seconds is the limit: from here the player shows the trial-end toast and finishes.
        video.seekTo(60000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("试学一分钟结束", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // Exactly one trial-end broadcast, even though prepared fired twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> AppConfig.Try_Learn_End_Action.equals(i.getAction())).count());
        // The review screen reacts to that broadcast by showing its try-learn view.
        assertTrue(review.findViewById(R.id.tv_try_learn).isShown());
    }

    @Test
    public void boughtTopicPlaysItsCatalogueAsAPlaylist() throws Exception {
        loginAs("4");
        // The first video has medium and low files and the second has high and low, so the
        // best-quality label changes between them.
        store("seed-102-12-medium", "seed-102-12-low", "seed-102-21-high", "seed-102-21-low");
        TopicsDetailActivity topic = start(TopicsDetailActivity.class,
                new Intent().putExtra("topics_id", "102").putExtra("topics_title", "拜厄钢琴基本教程"));
        waitUntil(() -> topic.findViewById(R.id.ll_sub_catalog) != null
                && visibleTexts(topic).contains("本专题讲解《拜厄钢琴基本教程》的要点与练习方法。"));
        // 第一章 第2节 (no trial): plays because the topic is bought, then runs on to 第二章 第1节.
        ViewGroup chapter = topic.findViewById(R.id.ll_sub_catalog);
        chapter.getChildAt(1).findViewById(R.id.rl_item_subcatalog).performClick();
        VideoPlayActivity player = start(VideoPlayActivity.class, nextStartedActivity());
        VideoView video = player.findViewById(R.id.buffer);
        TextView quality = quality(player.findViewById(R.id.fl_controller));
        // For each video in turn, the test waits for the best path and checks its label, then
        // switches to 标清. Firing completion then advances to the next entry. After the last one,
        // playback ends.
        for (String id : new String[] { "seed-102-12-medium", "seed-102-21-high" }) {
            waitUntil(() -> playUrl(id).equals(shadowOf(video).getVideoURIString()));
            assertEquals(id.endsWith("high") ? "超清" : "高清", quality.getText().toString());
            quality.performClick(); // 标清 for the video playing now
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_01).performClick();
            // Replaces the trailing quality word with "low", for example seed-102-21-high becomes
            // seed-102-21-low.
            waitUntil(() -> playUrl(id.replaceAll("-[a-z]+$", "-low")).equals(shadowOf(video).getVideoURIString()));
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        // After the last completion the player shows the end toast and finishes.
        assertEquals("播放结束!", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
