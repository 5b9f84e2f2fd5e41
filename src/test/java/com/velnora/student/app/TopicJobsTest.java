/*
 * Covers the home banner and tiles, the topic list and topic search, and the topic detail screen
 * against the base class's seeded backend. The detail screen's tests reach its courseware,
 * catalogue and comment pages, its menu, feedback and purchase. Most waits go through until, which
 * runs a 50 ms slice of the main looper before each check, because list rows are bound during
 * layout passes. Views are found by walking the decor view with collect, which gathers every view
 * with a given id. Backend effects are checked through post, and stored feedback is read from the
 * api object's feedbacks field.
 */
package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.student.app.fragment.CommentFragment;
import com.velnora.student.app.model.VideoPlayModel;
import com.velnora.student.app.model.VideoPlayModelList;
import com.velnora.student.app.model.comment.homepage.CoursesTopicsModel;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.home.CoursesCommentActivity;
import com.velnora.student.app.module.home.CoursesTopicsActivity;
import com.velnora.student.app.module.home.SearchTopicsActivity;
import com.velnora.student.app.module.home.topics.CatalogFragment;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.SimpleBackActivity;
import com.velnora.student.app.ui.pay.PaymentActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.melvetor.danmaku.activity.VideoPlayActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, topic list, search, topic detail, courseware, catalogue, comments, menu, feedback, buying. */
public class TopicJobsTest extends AppTestBase {

    @Test
    public void homeBannerOpensByTypeAndTilesOpenTheirScreens() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewGroup header = main.findViewById(R.id.ll_header_adt);
        // The header is ready once it holds exactly one child, the banner's ViewPager.
        waitUntil(() -> header.getChildCount() == 1 && header.getChildAt(0) instanceof ViewPager);
        ViewPager pager = (ViewPager) header.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView banner = pager.getChildAt(0).findViewById(R.id.ivAdvertise); // no placeholder: only the loaded picture
        waitUntil(() -> banner.getDrawable() instanceof BitmapDrawable);
        // Moving to page 1 without animation keeps its neighbours, pages 0 and 2, attached, so all
        // three banner pages are children. Child order need not match page order, so results are
        // keyed by the class each tap started.
        pager.setCurrentItem(1, false);
        Map<String, String> opened = new HashMap<>(); // type 2 teacher, 3 topic, 4 review course
        for (int i = 0; i < 3; i++) {
            pager.getChildAt(i).findViewById(R.id.ivAdvertise).performClick();
            Intent in = nextStartedActivity();
            // Extras that are absent print as null, so each entry shows which id kind its banner
            // type carried.
            opened.put(in.getComponent().getClassName(), in.getStringExtra("teacher_id") + " " + in.getStringExtra("topics_id") + " " + in.getStringExtra("id"));
        }
        assertEquals("1 null null", opened.get(TeacherCenterActivity.class.getName()));
        assertEquals("null 101 null", opened.get(TopicsDetailActivity.class.getName()));
        assertEquals("null null 203", opened.get(ReciteVideoActivity.class.getName()));

        // These tiles are driven with raw touch-down and touch-up events instead of performClick.
        tap(main.findViewById(R.id.user_special_menu));
        assertEquals(CoursesTopicsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.user_course_menu));
        assertEquals(CoursesCommentActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.user_comment_menu));
        // One settle lets the fragment switch commit before the test checks that the
        // CommentFragment is visible.
        settle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommentFragment && f.isVisible()));
    }

    @Test
    public void topicListPagesSortsAndOpensDetailOrSearch() throws Exception {
        CoursesTopicsActivity a = start(CoursesTopicsActivity.class, null);
        ListView list = a.findViewById(R.id.list_view);
        // The first page holds 10 topics. Selecting the last row loads the next page, which brings
        // the total to the 12 seeded topics.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        settle();
        assertTrue(visibleTexts(a).containsAll(List.of("车尔尼599精讲", "周雅琴", "￥99", "320人已学")));
        list.setSelection(9);
        waitUntil(() -> list.getAdapter().getCount() == 12);

        a.findViewById(R.id.rl_sort_select).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_sort_03).performClick();
        assertFalse(pop.isShowing());
        assertEquals("热门排序", ((TextView) a.findViewById(R.id.tv_sort_select)).getText().toString());
        // The first title is read from the adapter's model. The test waits until the hot sort has
        // reordered the list.
        waitUntil(() -> "零基础识谱入门".equals(title(list, 0)));
        settle();
        // The row at position 0 opens the detail screen with that topic's id and title.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStartedActivity();
        assertEquals("103", detail.getStringExtra("topics_id"));
        assertEquals("零基础识谱入门", detail.getStringExtra("topics_title"));

        ((ViewGroup) a.findViewById(R.id.header)).getChildAt(2).performClick();
        assertEquals(SearchTopicsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchTopicsOnEnterAndIgnoresAnEmptySearch() throws Exception {
        SearchTopicsActivity a = start(SearchTopicsActivity.class, null);
        EditText edit = a.findViewById(R.id.edit_topics_name);
        ListView list = a.findViewById(R.id.list_view);
        edit.setText("   ");
        enter(edit);
        settle();
        // A query of only spaces runs no search, and the error layout stays gone.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.error_layout).getVisibility());

        edit.setText("钢琴");
        enter(edit);
        // The search returns three seeded matches. The visible texts cover name, teacher, price
        // and learner count.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        settle();
        assertTrue(visibleTexts(a).containsAll(List.of("儿童钢琴启蒙", "林子墨", "免费", "400人已学", "￥68")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("102", nextStartedActivity().getStringExtra("topics_id"));
    }

    @Test
    public void topicDetailShowsTeacherIntroAndPriceBarOnlyWhenUnboughtAndPriced() throws Exception {
        loginAs("4");
        TopicsDetailActivity a = openTopic("101", 0);
        List<String> texts = visibleTexts(a);
        assertTrue(texts.containsAll(List.of("周雅琴", "中央音乐学院", "本专题讲解《车尔尼599精讲》的要点与练习方法。", "购买后可反复观看，课件可下载。", "￥99.0")));
        // Topic 101 is priced and not bought by user 4, so the pay bar is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_pay_layout).getVisibility());
        assertRowFillsItsList(find(a, R.id.tv_user_name).get(0));
        find(a, R.id.iv_avatar).get(0).performClick();
        Intent teacher = nextStartedActivity();
        assertEquals(TeacherCenterActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("1", teacher.getStringExtra("teacher_id"));

        // Rebuilt by the system (rotation, process restore), the screen's pages come back with its topic.
        ActivityController<TopicsDetailActivity> rebuilt = Robolectric.buildActivity(TopicsDetailActivity.class, a.getIntent()).setup();
        finishRequests();
        rebuilt.recreate();
        until(() -> visibleTexts(rebuilt.get()).contains("本专题讲解《车尔尼599精讲》的要点与练习方法。"));
        // Switching to page 1 proves that the restored catalogue page loads its three rows.
        rebuilt.get().<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        catalogRows(rebuilt.get(), 3);
        finishRequests();
        rebuilt.pause().stop().destroy();

        TopicsDetailActivity bought = openTopic("102", 2); // opened on its comments, as a reply message does
        assertTrue(visibleTexts(bought).contains("林子墨"));
        assertEquals(View.GONE, bought.findViewById(R.id.view_pay_layout).getVisibility());
        // The topic is bought, so the pay bar is gone, and the comment page shows its input bar.
        assertEquals(View.VISIBLE, bought.findViewById(R.id.view_comment_layout).getVisibility());

        // Rebuilt, the screen works with the pages that came back: a comment posted shows in the list.
        ActivityController<TopicsDetailActivity> again = Robolectric.buildActivity(TopicsDetailActivity.class, bought.getIntent()).setup();
        finishRequests();
        again.recreate();
        until(() -> visibleTexts(again.get()).contains("林子墨"));
        again.get().<EditText>findViewById(R.id.edit_comment_content).setText("很好");
        again.get().findViewById(R.id.btn_send_comment).performClick();
        waitForToast("评论成功");
        // The posted comment must reach the list kept by the rebuilt screen.
        until(() -> texts(again.get(), R.id.tv_comment_message).contains("很好"));
        finishRequests();
        again.pause().stop().destroy();
    }

    @Test
    public void coursewareDownloadsFromThisMachineAndOpensByTypeOrAsksToPay() throws Exception {
        loginAs("4");
        TopicsDetailActivity a = openTopic("102", 0);
        // The courseware rows arrive after the detail reply, so the test waits for the first
        // progress label.
        waitUntil(() -> !find(a, R.id.tv_download_progress).isEmpty());
        TextView progress = (TextView) find(a, R.id.tv_download_progress).get(0);
        assertEquals("未下载", progress.getText().toString());
        assertTrue(visibleTexts(a).contains("拜厄钢琴基本教程乐谱.pdf"));
        find(a, R.id.view_item_download).get(0).performClick();
        waitUntil(() -> "已下载".equals(progress.getText().toString()));
        // After the download the screen opens the file: ACTION_VIEW with the PDF MIME type.
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Reading the file at the intent's path proves the courseware was saved on this machine
        // with the resource server's content.
        assertEquals("课件：拜厄钢琴基本教程乐谱.pdf", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

        TopicsDetailActivity unbought = openTopic("101", 0);
        // Topic 101 has two courseware rows. Because it is unbought, tapping one leads to the pay
        // alert instead of a download.
        waitUntil(() -> find(unbought, R.id.view_item_download).size() == 2);
        find(unbought, R.id.view_item_download).get(0).performClick();
        assertPayAlert("101");
    }

    @Test
    public void catalogPlaysTrialOrBoughtSectionsAndAsksToPayForOthers() throws Exception {
        loginAs("4");
        TopicsDetailActivity a = openTopic("101", 1);
        List<View> rows = catalogRows(a, 3);
        // Row 0 is a trial section: its trial label is shown, and its learned label is still
        // hidden.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tv_is_trylearn).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.tv_is_learn).getVisibility());
        rows.get(0).performClick();
        Intent play = nextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isbuy", false));
        List<VideoPlayModel> urls = ((VideoPlayModelList) play.getSerializableExtra("url_list")).getPlayModels();
        // The player receives the play list for all three sections, with the high-quality path of
        // the first. Only the first section is marked free.
        assertEquals("3 seed-101-11-high true false", urls.size() + " " + urls.get(0).getCourseHighPath() + " " + urls.get(0).getIsFree() + " " + urls.get(1).getIsFree());
        // After playing, row 0 is marked as learned.
        waitUntil(() -> catalogRows(a, 3).get(0).findViewById(R.id.tv_is_learn).getVisibility() == View.VISIBLE);

        catalogRows(a, 3).get(1).performClick();
        // Row 1 is not a trial section of the unbought topic, so the pay alert appears.
        assertPayAlert("101");

        TopicsDetailActivity bought = openTopic("102", 1);
        catalogRows(bought, 3).get(1).performClick();
        play = nextStartedActivity();
        urls = ((VideoPlayModelList) play.getSerializableExtra("url_list")).getPlayModels();
        // For the bought topic the play list has two entries, and the second is marked free.
        assertEquals("2 seed-102-21-low true", urls.size() + " " + urls.get(1).getCourseLowPath() + " " + urls.get(1).getIsFree());
        assertTrue(play.getBooleanExtra("isbuy", false));
    }

    @Test
    public void topicCommentsPostReplyLikeAndDeleteOwn() throws Exception {
        // A comment by another user is posted straight to the backend, with tousername and
        // parentId left empty.
        post("/lessonSubject/publishComment", "courseId=102&username=xiaohong&commentContent=" + enc("第一节很有用") + "&tousername=&parentId=");
        loginAs("4");
        TopicsDetailActivity a = openTopic("102", 0);
        a.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_comment_layout).getVisibility());
        until(() -> texts(a, R.id.tv_comment_message).equals(List.of("第一节很有用")));
        assertRowFillsItsList(row(a, "第一节很有用"));
        EditText box = a.findViewById(R.id.edit_comment_content);
        a.findViewById(R.id.btn_send_comment).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

        box.setText("谢谢"); // a draft, then reply: the mention goes in at the cursor
        // The cursor is placed after both characters of the draft, so the mention is added at the
        // end and followed by a space.
        box.setSelection(2);
        row(a, "第一节很有用").findViewById(R.id.tv_user_reply).performClick();
        assertEquals("谢谢@xiaohong ", box.getText().toString());
        box.append("分享");
        a.findViewById(R.id.btn_send_comment).performClick();
        waitForToast("评论成功");
        // The reply appears first, before the older comment, and the input box is emptied after
        // sending.
        until(() -> texts(a, R.id.tv_comment_message).equals(List.of("@xiaohong：谢谢分享", "第一节很有用")));
        assertEquals("", box.getText().toString());

        row(a, "第一节很有用").findViewById(R.id.tv_like_num).performClick();
        waitForToast("点赞成功");
        until(() -> "1".equals(text(row(a, "第一节很有用").findViewById(R.id.tv_like_num))));

        View delete = row(a, "@xiaohong：谢谢分享").findViewById(R.id.iv_delete_comment);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The delete icon is shown only on the logged-in user's own reply, not on the other user's
        // comment.
        assertEquals(View.GONE, row(a, "第一节很有用").findViewById(R.id.iv_delete_comment).getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog must show the delete question before button2 confirms.
        assertEquals("是否删除该评论？", text(confirm.findViewById(R.id.iknow_alert_dialog_content_message)));
        confirm.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        waitForToast("删除成功");
        until(() -> texts(a, R.id.tv_comment_message).equals(List.of("第一节很有用")));
    }

    @Test
    public void topicMenuSharesAndTogglesCollect() throws Exception {
        loginAs("4");
        TopicsDetailActivity a = openTopic("101", 0);
        Dialog menu = openMenu(a);
        // For the unbought topic, the menu's feedback entry is gone.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_user_feedback).getVisibility());
        menu.findViewById(R.id.tv_user_share).performClick();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("topicsId=101&userId=4"));

        TextView collect = openMenu(a).findViewById(R.id.tv_user_collect);
        collect.performClick();
        waitForToast("收藏成功");
        // The collect icon's drawable is compared by the resource it was created from: pressed
        // after collecting, normal after cancelling.
        assertEquals(R.drawable.icon_collect_pressed, shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
        // The backend's detail reply confirms the collection for user 4.
        assertTrue(JSON.parseObject(post("/lessonSubject/getDetail", "id=101&userId=4")).getJSONObject("data").getBooleanValue("isCollection"));
        openMenu(a).findViewById(R.id.tv_user_collect).performClick();
        waitForToast("已取消收藏");
        assertEquals(R.drawable.icon_collect_normal, shadowOf(collect.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void courseFeedbackRefusesAnInvalidContactAndSends() throws Exception {
        loginAs("4");
        TopicsDetailActivity a = openTopic("102", 0);
        openMenu(a).findViewById(R.id.tv_user_feedback).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), intent.getComponent().getClassName());
        SimpleBackActivity page = start(SimpleBackActivity.class, intent);
        page.findViewById(R.id.radio_feedback_02).performClick();
        page.<EditText>findViewById(R.id.edit_feedback_content).setText("第二节视频打不开");
        page.<EditText>findViewById(R.id.edit_contact).setText("abc");
        page.findViewById(R.id.btn_send_feedback).performClick();
        // A contact that is not valid is refused with a toast, and nothing is sent.
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        page.<EditText>findViewById(R.id.edit_contact).setText("13800000001");
        page.findViewById(R.id.btn_send_feedback).performClick();
        waitForToast("发表反馈成功,感谢您的支持!");
        assertTrue(page.isFinishing());
        // The backend's stored feedback list is read straight from the api object and must hold
        // exactly one entry.
        List<?> stored = (List<?>) field(api, "feedbacks");
        assertEquals(1, stored.size());
        Map<?, ?> f = (Map<?, ?>) stored.get(0);
        // courseType 0 marks a topic. The second radio button is stored as its label text, next to
        // the content and the phone number.
        assertEquals("102 0 xiaoming 无法观看 第二节视频打不开 13800000001",
                f.get("courseId") + " " + f.get("courseType") + " " + f.get("username") + " " + f.get("backType") + " " + f.get("backContent") + " " + f.get("tel"));
    }

    @Test
    public void buyingATopicOpensPaymentAndTheUnpaidResultShowsFailure() throws Exception {
        loginAs("4");
        TopicsDetailActivity a = openTopic("101", 0);
        a.findViewById(R.id.btn_entry_pay).performClick();
        Intent pay = nextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // order_type 1 marks a topic order. The course id, name, price, teacher name and teacher
        // id come from the detail reply.
        assertEquals(1, pay.getIntExtra("order_type", -1));
        assertEquals("101 车尔尼599精讲 99.0 周雅琴 1", pay.getStringExtra("course_id") + " " + pay.getStringExtra("order_name") + " "
                + pay.getStringExtra("order_price") + " " + pay.getStringExtra("user_name") + " " + pay.getStringExtra("user_id"));
        PaymentActivity p = start(PaymentActivity.class, pay);
        assertTrue(visibleTexts(p).containsAll(List.of("专题课程", "车尔尼599精讲", "￥99.0")));
        p.findViewById(R.id.button_sure_pay).performClick();
        waitForToast("支付失败！");
        // The unpaid result leaves the backend's isBuy flag false.
        assertFalse(JSON.parseObject(post("/lessonSubject/getDetail", "id=101&userId=4")).getJSONObject("data").getBooleanValue("isBuy"));

        openTopic("102", 0); // another topic's screen, then back to the first
        a.findViewById(R.id.btn_entry_pay).performClick();
        // Opening another topic's screen must not change which topic the first screen orders.
        assertEquals("101", nextStartedActivity().getStringExtra("course_id"));
    }

    // ---------------------------------------------------------------- steps

    private TopicsDetailActivity openTopic(String id, int tab) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TopicsDetailActivity.class);
        in.putExtra("topics_id", id);
        // The title extra is fixed. The test waits until a teacher name is filled in, which shows
        // the detail reply has been applied.
        in.putExtra("topics_title", "专题");
        in.putExtra("current_item", tab);
        TopicsDetailActivity a = start(TopicsDetailActivity.class, in);
        until(() -> find(a, R.id.tv_user_name).stream().anyMatch(v -> text(v).length() > 0));
        return a;
    }

    private Dialog openMenu(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_menu_more);
        Dialog d = ShadowDialog.getLatestDialog();
        // The menu is the latest dialog and must be showing.
        assertTrue(d.isShowing());
        return d;
    }

    private void assertPayAlert(String topic) throws Exception {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // button2 confirms the pay alert. The confirmation starts a topic order (order_type 1) for
        // that topic.
        alert.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        Intent pay = nextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(topic, pay.getStringExtra("course_id"));
        assertEquals(1, pay.getIntExtra("order_type", -1));
    }

    private List<View> catalogRows(TopicsDetailActivity a, int count) throws Exception {
        // The first CatalogFragment is taken. get() throws if the screen has none.
        Fragment catalog = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CatalogFragment).findFirst().get();
        List<View> rows = new ArrayList<>();
        until(() -> {
            // The list is cleared on each poll, so the count reflects only the current layout
            // pass.
            rows.clear();
            collect(catalog.getView(), R.id.rl_item_subcatalog, rows);
            return rows.size() == count;
        });
        return rows;
    }

    /** waitUntil with layout passes between the checks (list rows are bound in layout). */
    private void until(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            // The layout slice runs before every check, so the rows are bound by the time the
            // condition reads them.
            settle();
            return condition.call();
        });
    }

    /** Runs the main looper a little further, so posted layout passes and frames happen. */
    private static void settle() {
        // idleFor moves the simulated clock on by 50 ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static List<View> find(Activity a, int id) {
        List<View> l = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, l);
        return l;
    }

    private static void collect(View v, int id, List<View> out) {
        // A null view is skipped, which covers a fragment whose view has not been created yet.
        if (v == null) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static List<String> texts(Activity a, int id) {
        List<String> l = new ArrayList<>();
        for (View v : find(a, id)) l.add(text(v));
        return l;
    }

    /** The list row (a direct child of its RecyclerView) that holds a view with this text. */
    private static View row(Activity a, String text) {
        // The comment message with exactly this text is found first. The base class then climbs
        // from it to its row.
        return recyclerRow(find(a, R.id.tv_comment_message).stream().filter(t -> text.equals(text(t))).findFirst().get());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String title(ListView list, int position) {
        return ((CoursesTopicsModel) list.getAdapter().getItem(position)).getCourseTitle();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the point (1,1), which makes a zero-length tap
        // inside the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void enter(View v) {
        // Unlike the helper in the teacher tests, this one sends both key-down and key-up.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static String enc(String s) throws Exception {
        // Form values are URL-encoded as UTF-8, so the Chinese text in post bodies arrives intact.
        return java.net.URLEncoder.encode(s, "UTF-8");
    }
}

