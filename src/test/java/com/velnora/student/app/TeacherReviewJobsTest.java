/*
 * Drives the teacher list, teacher page, review-course list and its search, and the review-course
 * screen through Robolectric against the base class's seeded backend. Screens are opened with
 * start, and replies are awaited with waitUntil or waitForText. The outcome of each tap is checked
 * by taking the next started intent with next, which also asserts its target class. Backend state
 * after a tap is read back through data. PayTask.billing is a static hook that a test may replace;
 * unpaid restores it after every test, so a paying stub never carries over into the next one.
 */
package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velnora.student.app.fragment.CommentFragment;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.event.TopicsDetailEvent;
import com.velnora.student.app.model.comment.homepage.CoursesCommentModel;
import com.velnora.student.app.module.comment.SearchTeacherActivity;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.course.recite.VideoReciteFragment;
import com.velnora.student.app.module.home.CoursesCommentActivity;
import com.velnora.student.app.module.home.SearchCommentActivity;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.module.personal.homepage.StudentCenterActivity;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.SimpleBackActivity;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.pay.PaymentActivity;
import com.velnora.student.app.ui.widget.TabWidget;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.melvetor.danmaku.activity.VideoPlayActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Teachers, review courses and the review-course screen. */
public class TeacherReviewJobsTest extends AppTestBase {

    @After
    public void unpaid() {
        PayTask.billing = PayTask.UNPAID;
    }

    private <A extends Activity> A open(Class<A> cls, Intent intent) {
        return start(cls, intent);
    }

    /**
     * tab becomes current_item, the pager page the screen opens on. These tests open page 0 for
     * the performer card, 1 for the review video and 2 for the discussion.
     */
    private ReciteVideoActivity recite(String id, int tab) {
        return open(ReciteVideoActivity.class, new Intent().putExtra("id", id).putExtra("current_item", tab));
    }

    private Intent next(Class<?> cls) {
        // nextStartedActivity removes the intent it returns, so each started screen can be checked
        // only once. A null means the tap started nothing, and the assertion message then names
        // the class that was expected.
        Intent i = nextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The shown TextView with this text, searched under root. */
    private static TextView text(View root, String s) {
        // The search is depth-first, in child order, and returns the first match. A view counts
        // only while isShown is true, so a view that is hidden itself or sits under a hidden
        // parent is never returned. The whole text must be equal; a partial match does not count.
        if (root.isShown() && root instanceof TextView && s.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void waitForText(Activity a, String s) throws Exception {
        // The search starts again from the decor view on every poll, because rows that arrive
        // later replace or add views.
        waitUntil(() -> text(a.getWindow().getDecorView(), s) != null);
    }

    private static void shows(View root, String... texts) {
        for (String s : texts) assertNotNull("not shown: " + s, text(root, s));
    }

    private static boolean struck(TextView t) {
        // Strikethrough in the paint flags is how these screens mark the crossed-out former price,
        // for example the 300 shown next to the 200 actual price.
        return (t.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /** The direct child of a list (ListView or RecyclerView) that shows this text. */
    private static View row(ViewGroup list, String s) {
        // Returning the direct child lets callers click or inspect the whole row. A missing row
        // throws at once instead of returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), s) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + s);
    }

    private static void clickRow(ListView list, String s) {
        View v = row(list, s);
        // The click goes through the ListView's item-click listener with the row's adapter
        // position, which is what the screens react to; the row id is passed as 0.
        list.performItemClick(v, list.getPositionForView(v), 0);
    }

    private static View dialogView() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void enter(EditText edit, String s) {
        edit.setText(s);
        // Only an ACTION_DOWN is sent, with no ACTION_UP. The searches tested in this class start
        // on that key-down alone.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The text of the share sheet just opened. */
    private String shared() {
        Intent chooser = nextStartedActivity();
        // Sharing goes through a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT,
        // so the text is read from the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private JSONObject data(String path, String form) throws Exception {
        // data posts the form the way the app does and returns only the reply's data object.
        // getIntValue and getBooleanValue give 0 or false when a key is absent.
        return JSON.parseObject(post(path, form)).getJSONObject("data");
    }

    @Test
    public void teacherTabListsTeachersAndOpensSearchAndTheTeacherPage() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        ((TabWidget) main.findViewById(R.id.tab_widget)).getChildAt(MainActivity.index_2).performClick();
        waitUntil(() -> findFragment(main, CommentFragment.class) != null);
        View page = findFragment(main, CommentFragment.class).getView();
        ListView list = page.findViewById(R.id.list_view);
        // The seeded backend has three teachers. The count is awaited before any row text is
        // checked.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        waitForText(main, "陈思远");
        View first = row(list, "周雅琴");
        shows(first, "中央音乐学院", "2次点评", "￥200/次");
        assertTrue(struck(text(first, "￥300/次")));

        clickRow(list, "林子墨");
        assertEquals("2", next(TeacherCenterActivity.class).getStringExtra("teacher_id"));
        ViewGroup header = page.findViewById(R.id.header);
        // Child 2 of the header opens the teacher search; the started intent proves it.
        header.getChildAt(2).performClick();
        next(SearchTeacherActivity.class);
    }

    private static <F extends Fragment> F findFragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only a fragment with a created view is returned. A fragment that is attached but has
            // not built its view counts as absent, so waitUntil keeps polling.
            if (cls.isInstance(f) && f.getView() != null) return cls.cast(f);
        }
        return null;
    }

    @Test
    public void searchTeachersOnEnterOnly() throws Exception {
        SearchTeacherActivity a = open(SearchTeacherActivity.class, null);
        ListView list = a.findViewById(R.id.list_view);
        EditText edit = a.findViewById(R.id.edit_teacher_name);
        // A query of only spaces must not start a search: the error layout stays gone and the list
        // stays empty.
        enter(edit, "  ");
        // The main looper is drained once so that anything the key press posted has run before the
        // test asserts that nothing happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.error_layout).getVisibility());
        assertEquals(0, list.getAdapter().getCount());

        enter(edit, "林");
        waitForText(a, "林子墨");
        clickRow(list, "林子墨");
        assertEquals("2", next(TeacherCenterActivity.class).getStringExtra("teacher_id"));
    }

    @Test
    public void teacherPageShowsIntroductionTopicsAndReviewCourses() throws Exception {
        TeacherCenterActivity a = open(TeacherCenterActivity.class, new Intent().putExtra("teacher_id", "1"));
        waitForText(a, "周雅琴");
        View root = a.getWindow().getDecorView();
        shows(root, "中央音乐学院", "视频 6", "粉丝 2", "￥200/次");
        assertTrue(struck(text(root, "￥300/次")));
        waitForText(a, "　　钢琴演奏硕士，从事钢琴教学二十年，擅长古典作品的风格把握。");
        // The introduction sits inside a list; the base class checks that its row fills that list.
        assertRowFillsItsList(text(root, "　　钢琴演奏硕士，从事钢琴教学二十年，擅长古典作品的风格把握。"));

        RecyclerView topics = recyclerShowing(a, "车尔尼599精讲");
        shows(row(topics, "哈农指法练习"), "90人学过");
        assertRowFillsItsList(row(topics, "哈农指法练习"));
        row(topics, "车尔尼599精讲").performClick();
        // Tapping a topic row opens the topic detail screen with that topic's id, 101.
        assertEquals("101", next(TopicsDetailActivity.class).getStringExtra("topics_id"));

        RecyclerView reviews = recyclerShowing(a, "肖邦夜曲Op.9 No.2");
        shows(row(reviews, "肖邦夜曲Op.9 No.2"), "65人购买");
        row(reviews, "《致爱丽丝》演奏点评").performClick();
        assertEquals("201", next(ReciteVideoActivity.class).getStringExtra("id"));

        // Rebuilt by the system (rotation, process restore), the pages come back with their teacher.
        ActivityController<TeacherCenterActivity> rebuilt = Robolectric.buildActivity(TeacherCenterActivity.class, a.getIntent()).setup();
        // Outstanding requests are settled before recreate, so the texts awaited afterwards have
        // to be produced by the recreated activity and its restored pages.
        finishRequests();
        rebuilt.recreate();
        waitForText(rebuilt.get(), "　　钢琴演奏硕士，从事钢琴教学二十年，擅长古典作品的风格把握。");
        recyclerShowing(rebuilt.get(), "哈农指法练习");
        recyclerShowing(rebuilt.get(), "肖邦夜曲Op.9 No.2");
        finishRequests();
        // This controller was built here rather than through start, so the test tears it down
        // itself after finishing its requests.
        rebuilt.pause().stop().destroy();
    }

    /** The RecyclerView that shows this text, once it arrives. */
    private RecyclerView recyclerShowing(Activity a, String s) throws Exception {
        // A one-slot array is used because the lambda can only capture effectively final locals.
        // found[0] holds the view from the poll that succeeded.
        RecyclerView[] found = new RecyclerView[1];
        waitUntil(() -> (found[0] = recycler(a.getWindow().getDecorView(), s)) != null);
        return found[0];
    }

    private static RecyclerView recycler(View v, String s) {
        // The check comes before the recursion, so the outermost RecyclerView that contains the
        // text is returned.
        if (v instanceof RecyclerView && text(v, s) != null) return (RecyclerView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i), s);
            if (r != null) return r;
        }
        return null;
    }

    private View teacherMenu(TeacherCenterActivity a) throws Exception {
        waitForText(a, "周雅琴");
        // clickMenuItem runs the activity's options-item handling for the "more" item. That opens
        // a dialog, and its decor view is returned for searching.
        shadowOf(a).clickMenuItem(R.id.action_menu_more);
        return dialogView();
    }

    @Test
    public void followUnfollowAndShareATeacherWithTheLoginGate() throws Exception {
        TeacherCenterActivity guest = open(TeacherCenterActivity.class, new Intent().putExtra("teacher_id", "1"));
        // As a guest, follow is refused: the login screen starts and a please-log-in toast
        // appears.
        text(teacherMenu(guest), "关注").performClick();
        next(UserLoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        loginAs("4"); // seeded: 4 already follows teacher 1
        TeacherCenterActivity a = open(TeacherCenterActivity.class, new Intent().putExtra("teacher_id", "1"));
        // User 4 is seeded as a follower, so this first click unfollows. The next click follows
        // again, and the backend's followed flag is read after each one: first 0, then 1.
        text(teacherMenu(a), "关注").performClick();
        waitForToast("取消关注！");
        assertEquals(0, data("/comment/teacherHomePage", "teacherID=1&userID=4").getIntValue("followed"));
        text(teacherMenu(a), "关注").performClick();
        waitForToast("关注成功！");
        assertEquals(1, data("/comment/teacherHomePage", "teacherID=1&userID=4").getIntValue("followed"));

        text(teacherMenu(a), "分享").performClick();
        // The shared text carries both the teacher id and the logged-in user's id.
        assertTrue(shared().contains("teacherId=1&userId=4"));
    }

    @Test
    public void applyForAReviewNeedsStockAndLogin() throws Exception {
        TeacherCenterActivity full = open(TeacherCenterActivity.class, new Intent().putExtra("teacher_id", "3"));
        waitForText(full, "陈思远");
        // Teacher 3 has no review places left, so the apply button is gone and the no-review
        // notice is shown.
        assertEquals(View.GONE, full.findViewById(R.id.btn_entry_comment).getVisibility());
        assertEquals(View.VISIBLE, full.findViewById(R.id.tv_no_review).getVisibility());
        close(full);

        loginAs("4");
        TeacherCenterActivity a = open(TeacherCenterActivity.class, new Intent().putExtra("teacher_id", "1"));
        waitForText(a, "申请点评");
        a.findViewById(R.id.btn_entry_comment).performClick();
        Intent pay = next(PaymentActivity.class);
        // After starting payment, the teacher page finishes itself.
        assertTrue(a.isFinishing());
        // order_type 0 is the teacher-review application. The review course below uses 2, and
        // topics use 1.
        assertEquals(0, pay.getIntExtra("order_type", -1));
        assertEquals("申请点评--周雅琴", pay.getStringExtra("order_name"));
        assertEquals("200", pay.getStringExtra("order_price"));
        // user_id here carries the teacher's id 1, not the logged-in user 4. The teacher's name,
        // school and picture path follow in the other extras.
        assertEquals("1", pay.getStringExtra("user_id"));
        assertEquals("周雅琴|中央音乐学院|/uploads/teacher/1.png",
                pay.getStringExtra("user_name") + "|" + pay.getStringExtra("user_company") + "|" + pay.getStringExtra("user_pic"));
        PaymentActivity payment = open(PaymentActivity.class, pay);
        // The payment screen shows the order kind and the price taken from those extras.
        assertTrue(visibleTexts(payment).containsAll(Arrays.asList("申请点评", "￥200")));
    }

    private static List<String> ids(ListView list) {
        List<String> l = new ArrayList<>();
        // The ids are read from the adapter's models, not from views, so the order check also
        // covers rows that are off screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            l.add(((CoursesCommentModel) list.getAdapter().getItem(i)).getId());
        }
        return l;
    }

    @Test
    public void reviewCourseListSortsAndOpensTheCourse() throws Exception {
        CoursesCommentActivity a = open(CoursesCommentActivity.class, null);
        ListView list = a.findViewById(R.id.list_view);
        // Four review courses are seeded. They first arrive in id order, 201 to 204.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        waitForText(a, "车尔尼599第19条");
        assertEquals(Arrays.asList("201", "202", "203", "204"), ids(list));
        shows(row(list, "车尔尼599第19条"), "林子墨", "免费", "230人已学");

        a.findViewById(R.id.rl_sort_select).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The third sort option reloads the list. The test waits for the new order 203, 201, 202,
        // 204, and the option's label replaces the sort button's text.
        pop.getContentView().findViewById(R.id.tv_sort_03).performClick();
        assertFalse(pop.isShowing());
        waitUntil(() -> ids(list).equals(Arrays.asList("203", "201", "202", "204")));
        assertEquals("热门排序", ((TextView) a.findViewById(R.id.tv_sort_select)).getText().toString());

        clickRow(list, "《致爱丽丝》演奏点评");
        assertEquals("201", next(ReciteVideoActivity.class).getStringExtra("id"));
    }

    @Test
    public void searchReviewCoursesOnEnter() throws Exception {
        SearchCommentActivity a = open(SearchCommentActivity.class, null);
        ListView list = a.findViewById(R.id.list_view);
        enter(a.findViewById(R.id.edit_comment_name), "夜曲");
        waitForText(a, "肖邦夜曲Op.9 No.2");
        // Only one seeded course matches this query.
        assertEquals(1, list.getAdapter().getCount());
        shows(row(list, "肖邦夜曲Op.9 No.2"), "周雅琴", "870人已学");
        clickRow(list, "肖邦夜曲Op.9 No.2");
        assertEquals("203", next(ReciteVideoActivity.class).getStringExtra("id"));

        enter(a.findViewById(R.id.edit_comment_name), "没有这首曲子");
        // A search with no match empties the list; the previous results are not kept.
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    private static View ancestor(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    @Test
    public void performanceTabShowsThePerformerRecommendationsAndPlaysTheStudentVideo() throws Exception {
        ReciteVideoActivity a = recite("201", 0);
        waitForText(a, "演奏学员");
        View card = findFragment(a, VideoReciteFragment.class).getView();
        shows(card, "xiaoming", "普通学员", "《致爱丽丝》演奏点评", "弹到中段总是赶拍子，请老师指点。");
        waitUntil(() -> text(card, "考级四级《小步舞曲》") != null);
        // The performer's name sits in a list row; the check confirms that the row fills its list.
        assertRowFillsItsList(text(card, "xiaoming"));

        card.findViewById(R.id.iv_avatar).performClick();
        // The performer's avatar opens the student page for user 4.
        assertEquals("4", next(StudentCenterActivity.class).getStringExtra("student_id"));

        a.findViewById(R.id.rl_video_player).performClick();
        Intent play = next(VideoPlayActivity.class);
        assertEquals("学生演奏视频", play.getStringExtra("title"));
        VideoPlayModel model = (VideoPlayModel) play.getSerializableExtra("playModel");
        // The player receives the student video's low-quality path, from the seeded backend, in
        // its play model.
        assertEquals("seed-play-201-low", model.getCourseLowPath());

        ancestor(text(card, "考级四级《小步舞曲》"), R.id.ll_recommend_item).performClick();
        assertEquals("204", next(ReciteVideoActivity.class).getStringExtra("id"));
        // Opening a recommended course finishes this screen, so going back does not return to it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutThePerformanceDetailThePayPromptAndPaySuccessDoNotCrash() throws Exception {
        // The detail route is replaced with a reply that has state 1 and no data, so the screen
        // has nothing about the performance.
        routes().put("/lessonSubject/getApplyDetail", r -> "{\"state\":1,\"message\":\"\"}");
        loginAs("4");
        ReciteVideoActivity a = recite("203", 1);
        waitForText(a, "￥20.0");
        finishRequests();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(0);
        TopicsDetailEvent ask = new TopicsDetailEvent(); // a topic screen's pay prompt reaches this screen too
        ask.setTag(2);
        EventBus.getDefault().post(ask);
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
        assertNull(nextStartedActivity()); // no order without the course's details
        // The pay-success broadcast must still move the pager to page 1, even without the detail
        // reply.
        a.sendBroadcast(new Intent(AppConfig.Pay_Comment_Success));
        waitUntil(() -> ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem() == 1);
    }

    @Test
    public void reviewVideoTrialForAnUnboughtCourseEndsInTheBuyPrompt() throws Exception {
        ReciteVideoActivity guest = recite("203", 1);
        waitForText(guest, "　　钢琴演奏硕士，从事钢琴教学二十年，擅长古典作品的风格把握。");
        assertRowFillsItsList(text(guest.getWindow().getDecorView(), "　　钢琴演奏硕士，从事钢琴教学二十年，擅长古典作品的风格把握。"));
        guest.findViewById(R.id.rl_video_player).performClick();
        // A guest who taps the review video is sent to the login screen.
        next(UserLoginActivity.class);
        close(guest);

        loginAs("4");
        ReciteVideoActivity a = recite("203", 1);
        waitForText(a, "￥20.0");
        a.findViewById(R.id.rl_video_player).performClick();
        Intent play = next(VideoPlayActivity.class);
        assertEquals("名师点评视频", play.getStringExtra("title"));
        assertEquals("203", play.getStringExtra("courseId"));
        // The course is unbought and not free, so the player is told both, and it gets the
        // high-quality path of the review video.
        assertFalse(play.getBooleanExtra("isbuy", true));
        VideoPlayModel model = (VideoPlayModel) play.getSerializableExtra("playModel");
        assertFalse(model.getIsFree());
        assertEquals("seed-review-203-high", model.getCourseHighPath());

        TextView prompt = a.findViewById(R.id.tv_try_learn);
        assertFalse(prompt.isShown());
        // The broadcast stands in for the player reporting that the trial has ended. The buy
        // prompt must appear, and the play icon must hide.
        a.sendBroadcast(new Intent(AppConfig.Try_Learn_End_Action));
        waitUntil(prompt::isShown);
        assertEquals("立即购买，观看完整点评视频", prompt.getText().toString());
        assertFalse(a.findViewById(R.id.iv_hot_play).isShown());
        prompt.performClick();
        Intent pay = next(PaymentActivity.class);
        // The prompt starts payment for the review course, order_type 2, with course id 203.
        assertEquals(2, pay.getIntExtra("order_type", -1));
        assertEquals("203", pay.getStringExtra("course_id"));
    }

    @Test
    public void buyAReviewCourseUnpaidThenPaid() throws Exception {
        loginAs("4");
        // With type "1", the pay bar stays hidden even though user 4 has not bought 203.
        ReciteVideoActivity hidden = open(ReciteVideoActivity.class, new Intent().putExtra("id", "203").putExtra("type", "1"));
        waitForText(hidden, "中央音乐学院");
        assertFalse(hidden.findViewById(R.id.view_pay_layout).isShown());
        close(hidden);

        ReciteVideoActivity a = recite("203", 0);
        waitForText(a, "￥20.0");
        a.findViewById(R.id.btn_entry_pay).performClick();
        Intent i = next(PaymentActivity.class);
        assertEquals(2, i.getIntExtra("order_type", -1));
        assertEquals("203", i.getStringExtra("course_id"));
        assertEquals("肖邦夜曲Op.9 No.2|20.0|1", i.getStringExtra("order_name") + "|" + i.getStringExtra("order_price") + "|" + i.getStringExtra("user_id"));
        PaymentActivity pay = open(PaymentActivity.class, i);
        assertTrue(visibleTexts(pay).contains("点评课程"));
        pay.findViewById(R.id.button_sure_pay).performClick();
        // With the default unpaid billing the payment fails, and the backend still reports 203 as
        // not bought.
        waitForToast("支付失败！");
        assertFalse(data("/lessonSubject/getCommentDetail", "id=203&userId=4").getBooleanValue("isBuy"));

        PayTask.billing = info -> { // a paying billing service tells the backend, as the real one would
            // The order info string holds out_trade_no="..."; its value is posted to the payment
            // notify route. Only a "success" reply yields the success result string. Any other
            // outcome falls back to the unpaid answer.
            Matcher m = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(info);
            try {
                return m.find() && post("/alipay/notify", "orderSn=" + m.group(1)).equals("success")
                        ? "resultStatus={9000};result={};memo={}" : PayTask.UNPAID.pay(info);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        pay.findViewById(R.id.button_sure_pay).performClick();
        waitUntil(pay::isFinishing);
        // After a paid order, the payment screen finishes, the course screen hides its pay bar and
        // switches to page 1, and the backend records the purchase.
        waitUntil(() -> !a.findViewById(R.id.view_pay_layout).isShown());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(data("/lessonSubject/getCommentDetail", "id=203&userId=4").getBooleanValue("isBuy"));
    }

    @Test
    public void discussionTabListsPostsRepliesLikesAndDeletesOwn() throws Exception {
        // A comment from user 4 is posted straight to the backend before the screen opens, so it
        // is already in the list.
        post("/lessonSubject/publishCommentComment", "courseId=201&fromUserId=4&commentContent=" + URLEncoder.encode("谢谢大家", "UTF-8"));
        loginAs("5"); // has not bought 201: discussion needs no purchase
        ReciteVideoActivity a = recite("201", 2);
        assertTrue(a.findViewById(R.id.view_comment_layout).isShown());
        RecyclerView list = recyclerShowing(a, "谢谢大家");
        assertRowFillsItsList(row(list, "谢谢大家"));
        assertTrue(row(list, "点评很细致，学到了。").findViewById(R.id.iv_delete_comment).isShown());
        assertTrue(row(list, "谢谢大家").findViewById(R.id.tv_user_reply).isShown());
        EditText edit = a.findViewById(R.id.edit_comment_content);
        View send = a.findViewById(R.id.btn_send_comment);

        send.performClick();
        // Sending an empty comment only shows a toast.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        edit.setText("我也来听听");
        send.performClick();
        waitForToast("评论成功");
        recyclerShowing(a, "我也来听听");

        ((TextView) row(list, "谢谢大家").findViewById(R.id.tv_like_num)).performClick();
        waitForToast("点赞成功");
        // After a like, the test waits until that row's like count reads 1.
        waitUntil(() -> "1".equals(((TextView) row(list, "谢谢大家").findViewById(R.id.tv_like_num)).getText().toString()));

        edit.setText("不"); // a draft, then reply: the mention goes in at the cursor
        edit.setSelection(1);
        row(list, "谢谢大家").findViewById(R.id.tv_user_reply).performClick();
        // The mention is inserted at the cursor, which is placed after the draft's single
        // character, and a trailing space is added.
        assertEquals("不@xiaoming ", edit.getText().toString());
        edit.getText().append("客气");
        // Earlier toasts are cleared, so this wait needs a new success toast rather than the one
        // from the first comment.
        ShadowToast.reset();
        send.performClick();
        waitForToast("评论成功");
        // A reply is listed with the mentioned name, a colon and the text.
        recyclerShowing(a, "@xiaoming：不客气");

        row(list, "我也来听听").findViewById(R.id.iv_delete_comment).performClick();
        // Deleting asks for confirmation in a dialog. Once confirmed, the row disappears from the
        // list.
        text(dialogView(), "确定").performClick();
        waitForToast("删除成功");
        waitUntil(() -> text(list, "我也来听听") == null);
    }

    private View reciteMenu(ReciteVideoActivity a) {
        // The title bar's right view opens the course menu as a dialog.
        a.findViewById(R.id.titleRightView).performClick();
        return dialogView();
    }

    @Test
    public void reviewCourseMenuSharesCollectsAndOpensFeedback() throws Exception {
        ReciteVideoActivity guest = recite("202", 0);
        waitForText(guest, "上海音乐学院");
        // As a guest, collect is refused in the same way as follow: the login screen starts and a
        // please-log-in toast appears.
        text(reciteMenu(guest), "收藏").performClick();
        next(UserLoginActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        close(guest);

        loginAs("4");
        ReciteVideoActivity unbought = recite("203", 0);
        waitForText(unbought, "中央音乐学院");
        // For a course user 4 has not bought, the menu has no feedback entry.
        assertNull(text(reciteMenu(unbought), "反馈"));
        close(unbought);

        ReciteVideoActivity a = recite("202", 0);
        waitForText(a, "上海音乐学院");
        text(reciteMenu(a), "收藏").performClick();
        waitForToast("收藏成功");
        // The collection is stored in the backend, not only shown on screen.
        assertTrue(data("/lessonSubject/getCommentDetail", "id=202&userId=4").getBooleanValue("isCollection"));
        text(reciteMenu(a), "分享").performClick();
        assertTrue(shared().contains("reciteVideo?courseId=202&userId=4"));

        text(reciteMenu(a), "反馈").performClick();
        Intent i = next(SimpleBackActivity.class);
        // Feedback opens the generic single-page host. The page value and a bundle with the course
        // id are passed, and courseType 1 marks a review course.
        assertEquals(SimpleBackPage.CourseFeedback.getValue(), i.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        Bundle args = i.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
        assertEquals("202", args.getString("courseId"));
        assertEquals(1, args.getInt("courseType"));
        SimpleBackActivity page = open(SimpleBackActivity.class, i);
        page.findViewById(R.id.radio_feedback_01).performClick();
        ((EditText) page.findViewById(R.id.edit_feedback_content)).setText("视频有点卡");
        ((EditText) page.findViewById(R.id.edit_contact)).setText("13800000001");
        page.findViewById(R.id.btn_send_feedback).performClick();
        waitForToast("发表反馈成功,感谢您的支持!");
        a.findViewById(R.id.titleLeftView).performClick();
        // The left title view finishes the course screen.
        assertTrue(a.isFinishing());
    }
}
