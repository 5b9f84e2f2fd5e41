package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.velnora.student.app.db.model.VideoBean;
import com.velnora.student.app.fragment.PersonalFragment;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.module.comment.TeacherCenterActivity;
import com.velnora.student.app.module.comment.record.VideoReleaseActivity;
import com.velnora.student.app.module.course.recite.ReciteVideoActivity;
import com.velnora.student.app.module.home.topics.TopicsDetailActivity;
import com.velnora.student.app.module.personal.UserAvatarPreviewActivity;
import com.velnora.student.app.module.personal.UserCollectActivity;
import com.velnora.student.app.module.personal.UserFocusActivity;
import com.velnora.student.app.module.personal.UserFriendsActivity;
import com.velnora.student.app.module.personal.UserInfoActivity;
import com.velnora.student.app.module.personal.UserMessageActivity;
import com.velnora.student.app.module.personal.UserVideoActivity;
import com.velnora.student.app.module.personal.homepage.SpecialFragment;
import com.velnora.student.app.module.personal.homepage.StudentCenterActivity;
import com.velnora.student.app.module.personal.order.UserOrderActivity;
import com.velnora.student.app.setting.SettingActivity;
import com.velnora.student.app.setting.SuggestActivity;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.SimpleBackActivity;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.widget.TabWidget;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Personal tab, edit profile, follows/friends/student page/collections, messages. */
public class PersonalCentreJobsTest extends AppTestBase {

    /** The 我的 tab refreshes the user on resume and opens each row. */
    @Test
    public void meTabShowsServerCopyOfUserAndOpensEachMenuRow() throws Exception {
        loginAs("4");
        // The server changes after the cached copy: one more follow and 98 more unread messages.
        post("/comment/foucs", "fromUserId=4&toUserId=2&action=1");
        for (int i = 0; i < 98; i++) {
            post("/lessonSubject/publishCommentComment", "fromUserId=5&toUserId=4&courseId=201&commentContent=hi" + i);
        }
        PersonalFragment tab = openMeTab();
        final View v = tab.getView();
        waitUntil(() -> "3".equals(text(v, R.id.tv_focus_count)));
        assertEquals("xiaoming", text(v, R.id.tv_user_name));
        assertEquals("1", text(v, R.id.tv_friends_count));
        assertEquals("邀请码：XM2024", text(v, R.id.tv_yaoqingma));
        assertEquals("99+", text(v, R.id.tv_unred_num));

        v.findViewById(R.id.ll_userinfo).performClick();
        Intent info = nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("3", ((UserInfo) info.getSerializableExtra("user_info")).getMyFocus());
        int[] rows = {R.id.ll_user_attention, R.id.ll_user_friend, R.id.user_menu_order, R.id.user_menu_message,
                R.id.user_menu_collect, R.id.user_menu_video, R.id.user_menu_setting, R.id.user_menu_opinion};
        Class<?>[] opens = {UserFocusActivity.class, UserFriendsActivity.class, UserOrderActivity.class,
                UserMessageActivity.class, UserCollectActivity.class, UserVideoActivity.class, SettingActivity.class,
                SuggestActivity.class};
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            Intent next = nextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            if (i == 2) assertEquals("4", next.getStringExtra("user_id"));
        }

        // Logged out, then the screen turns: the restored tab asks for a login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().<TabWidget>findViewById(R.id.tab_widget).getChildAt(MainActivity.index_4).performClick();
        shadowIdle();
        AppContext.doLogout();
        main.recreate();
        assertEquals(UserLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        finishRequests();
        main.pause().stop().destroy();
    }

    /** Sex, study start, birthday, region, grade and name; an empty name is refused. */
    @Test
    public void editProfileSavesEachFieldAndRefusesAnEmptyName() throws Exception {
        UserInfo me = loginAs("4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_info", me);
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        UserInfoActivity info = screen.get();
        // No cached regions: provinces and their cities are fetched, then the address is shown and cached.
        waitUntil(() -> "北京市-北京市".equals(text(info.getWindow().getDecorView(), R.id.tv_user_address)));
        waitUntil(() -> AppContext.getInstance().getCityInfo() != null);
        assertEquals("男", text(info.getWindow().getDecorView(), R.id.tv_user_sex));

        info.findViewById(R.id.user_info_sex).performClick();
        pick(0);
        waitForToast("修改成功");
        assertEquals(2, serverUser("4").getIntValue("sex"));
        info.findViewById(R.id.user_info_start).performClick();
        assertEquals(Arrays.asList(2021, 6), wheels()); // the pickers open at the date that the label shows
        pick(2015, 3);
        assertEquals("2015年3月", text(info.getWindow().getDecorView(), R.id.tv_learn_date));
        waitUntil(() -> serverUser("4").getString("learnYear").equals("2015"));
        info.findViewById(R.id.user_info_birthday).performClick();
        assertEquals(Arrays.asList(2010, 5, 12), wheels());
        pick(2011, 7, 9);
        assertEquals("2011年7月9日", text(info.getWindow().getDecorView(), R.id.tv_user_birthday));
        waitUntil(() -> serverUser("4").getIntValue("birthDay") == 9);
        info.findViewById(R.id.user_info_address).performClick();
        pick(2, 0);
        waitUntil(() -> "330100".equals(serverUser("4").getString("cityId")));
        finishRequests(); // the app's copy is stored when the answer arrives
        assertEquals("浙江省-杭州市", text(info.getWindow().getDecorView(), R.id.tv_user_address));
        UserInfo stored = AppContext.getInstance().getUserInfo();
        assertEquals(2, stored.getSex());
        assertEquals("3", stored.getLearnMonth());
        assertEquals(7, stored.getBirthMonth());
        assertEquals("330000", stored.getProvinceId());

        // Grade: SimpleBack Change_Grade, pick 钢琴七级, save.
        info.findViewById(R.id.user_info_grade).performClick();
        SimpleBackActivity grade = openSimpleBack();
        GridView grid = grade.findViewById(R.id.gridview_grade);
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        headerRight(grade.findViewById(R.id.header));
        waitUntil(grade::isFinishing);
        assertEquals("钢琴七级", serverUser("4").getString("pianoGrade"));

        // Name: SimpleBack Change_UserName; an empty name is refused on the device.
        info.findViewById(R.id.user_info_name).performClick();
        SimpleBackActivity name = openSimpleBack();
        EditText field = name.findViewById(R.id.editText_username);
        assertEquals("xiaoming", field.getText().toString());
        name.findViewById(R.id.relativeLayout_username_clear).performClick();
        headerRight(name.findViewById(R.id.header));
        waitForToast("请输入用户名");
        field.setText("小明同学");
        headerRight(name.findViewById(R.id.header));
        waitUntil(name::isFinishing);
        assertEquals("小明同学", serverUser("4").getString("username"));

        // Back on the profile the resume shows what the pages stored.
        screen.pause().resume();
        assertEquals("小明同学", text(info.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("钢琴七级", text(info.getWindow().getDecorView(), R.id.tv_user_grade));
        assertEquals("2015年3月", text(info.getWindow().getDecorView(), R.id.tv_learn_date));
    }

    /** When the regions fail to load, the progress ends, and coming back to the screen shows it again. */
    @Test
    public void editProfileOutlivesFailedRegionRequests() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_info", loginAs("4"));
        Function<Object, String> provinces = routes().remove("/user/getProvince");
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        waitForToast("当前无网络连接");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Back again: the provinces come, a city list fails; then back once more, the screen still shows.
        routes().put("/user/getProvince", provinces);
        Function<Object, String> cities = routes().remove("/user/getCity");
        ShadowToast.reset();
        screen.pause().resume();
        waitForToast("当前无网络连接");
        finishRequests();
        screen.pause().resume();
        assertEquals("xiaoming", text(screen.get().getWindow().getDecorView(), R.id.tv_user_name));
        // The cities answer again: a tap on the address loads them, and the next one shows the picker.
        routes().put("/user/getCity", cities);
        screen.get().findViewById(R.id.user_info_address).performClick();
        waitUntil(() -> AppContext.getInstance().getCityInfo() != null);
        finishRequests();
        screen.get().findViewById(R.id.user_info_address).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        finishRequests();
        screen.pause().stop().destroy();
    }

    /**
     * Reads a file Uri into an ImageView with BitmapFactory: the platform's decoder closes the file
     * through JDK internals that Robolectric cannot reach without --add-opens java.base/java.io.
     */
    @Implements(ImageView.class)
    public static class FileUriImageView extends ShadowView {
        @Implementation
        protected Drawable getDrawableFromUri(Uri uri) {
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), BitmapFactory.decodeFile(uri.getPath()));
        }
    }

    /** Avatar row: preview → 从相册选择 → crop → /index/editHeadImg. */
    @Config(shadows = FileUriImageView.class)
    @Test
    public void avatarRowUploadsTheCroppedPicture() throws Exception {
        UserInfoActivity info = start(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user_info", loginAs("4")));
        info.findViewById(R.id.user_info_header).performClick();
        Intent preview = nextStartedActivity();
        assertEquals("/uploads/head/4.png", preview.getStringExtra("avatar_url"));
        UserAvatarPreviewActivity avatar = start(UserAvatarPreviewActivity.class, preview);
        headerRight(avatar.findViewById(R.id.header_layout));
        shadowIdle();
        clickInDialog("从相册选择");
        ShadowActivity.IntentForResult pickReq = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickReq.intent.getAction());
        shadowOf(avatar).receiveResult(pickReq.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(((ImageView) avatar.findViewById(R.id.photoview)).getDrawable() instanceof BitmapDrawable);
        waitForToast("头像修改成功");
        String pic = serverUser("4").getString("pic");
        assertTrue(pic, pic.startsWith("/uploads/head/") && !pic.equals("/uploads/head/4.png"));
        assertEquals(pic, AppContext.getInstance().getUserInfo().getPic());
        ImageView meAvatar = openMeTab().getView().findViewById(R.id.iv_avatar);
        waitUntil(() -> ((BitmapDrawable) meAvatar.getDrawable()).getBitmap().getWidth() == 20); // the uploaded picture, not the placeholder
        assertNotNull(DiskCacheUtils.findInCache(api.baseUrl() + pic, ImageLoader.getInstance().getDiskCache()));
    }

    /** Follows, friends, a student's page (follow state, own page) and collections. */
    @Test
    public void followsFriendsStudentPageAndCollections() throws Exception {
        loginAs("4");
        UserFocusActivity focus = start(UserFocusActivity.class, null);
        Intent teacher = tapRow(focus, "周雅琴");
        assertEquals(TeacherCenterActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("1", teacher.getStringExtra("teacher_id"));
        UserFriendsActivity friends = start(UserFriendsActivity.class, null);
        Intent student = tapRow(friends, "xiaohong");
        assertTrue(!visibleTexts(friends).contains("周雅琴"));
        assertEquals("5", student.getStringExtra("student_id"));

        // xiaohong's page: header, her review courses, and the follow item that unfollows her.
        StudentCenterActivity page = start(StudentCenterActivity.class, student);
        waitUntil(() -> visibleTexts(page).contains("好友 1"));
        assertTrue(visibleTexts(page).containsAll(Arrays.asList("xiaohong", "教师学员", "关注 2")));
        // Pulling her topic list (she bought none) and then pulling it while the backend fails: the spinner stops.
        SpecialFragment topics = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof SpecialFragment) topics = (SpecialFragment) f;
        pull(topics);
        routes().remove("/personCenter/getCourse");
        pull(topics);
        page.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        waitUntil(() -> visibleTexts(page).contains("肖邦夜曲Op.9 No.2"));
        itemOf(page, "肖邦夜曲Op.9 No.2", RecyclerView.class).performClick();
        Intent video = nextStartedActivity();
        assertEquals(ReciteVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("203", video.getStringExtra("id"));
        shadowOf(page).clickMenuItem(R.id.action_menu_more);
        clickInDialog("关注");
        waitForToast("取消关注！");
        assertEquals(0, JSON.parseObject(post("/comment/studentHomePage", "studentID=5&userID=4")).getJSONObject("data").getIntValue("followed"));

        // On one's own page the follow item is hidden.
        StudentCenterActivity own = start(StudentCenterActivity.class, new Intent().putExtra("student_id", "4"));
        waitUntil(() -> visibleTexts(own).contains("xiaoming"));
        // A login reloads each open page with its own student; a turned page rebuilds its tabs for her.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS"));
        finishRequests();
        assertTrue(visibleTexts(page).contains("xiaohong") && !visibleTexts(page).contains("xiaoming"));
        ActivityController<StudentCenterActivity> turned = Robolectric.buildActivity(StudentCenterActivity.class, student).setup().recreate();
        turned.get().<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        waitUntil(() -> visibleTexts(turned.get()).contains("肖邦夜曲Op.9 No.2"));
        finishRequests();
        turned.pause().stop().destroy();
        shadowOf(own).clickMenuItem(R.id.action_menu_more);
        shadowIdle();
        List<View> items = new ArrayList<>();
        all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), items);
        for (View v : items) if (v.getId() == R.id.tv_user_focus) assertEquals(View.INVISIBLE, v.getVisibility());

        // Collections: a review course opens its video; a withdrawn topic is removed after the dialog.
        post("/lessonSubject/addCollect", "userId=4&courseId=201&type=1");
        post("/lessonSubject/addCollect", "userId=4&courseId=113&type=0");
        UserCollectActivity collect = start(UserCollectActivity.class, null);
        Intent review = tapRow(collect, "《致爱丽丝》演奏点评");
        assertEquals("201", review.getStringExtra("id"));
        collect.<ViewPager>findViewById(R.id.pager).setCurrentItem(1);
        assertEquals(null, tapRow(collect, "旧版乐理速成（已下架）"));
        clickInDialog("取消收藏");
        waitUntil(() -> !visibleTexts(collect).contains("旧版乐理速成（已下架）"));
        assertEquals("[]", JSON.parseObject(post("/personCenter/getCollectionInfo", "userId=4&type=0")).getString("data"));
    }

    /** Notices and replies open by type (detail, video, topic, release screen) and are marked read. */
    @Test
    public void messagesOpenByTypeAndAreMarkedRead() throws Exception {
        loginAs("4");
        post("/lessonSubject/publishComment", "username=xiaohong&tousername=xiaoming&courseId=101&commentContent=加油");
        UserMessageActivity box = start(UserMessageActivity.class, null);
        String welcome = "欢迎使用钢琴点评，快去找老师点评你的演奏吧！";
        Intent detail = tapRow(box, welcome);
        assertEquals(SimpleBackPage.MessageDetail.getValue(), detail.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        SimpleBackActivity page = start(SimpleBackActivity.class, detail);
        assertTrue(visibleTexts(page).contains("  " + welcome));
        waitUntil(() -> notice("601").getIntValue("isRead") == 1);

        Intent video = tapRow(box, "周雅琴老师点评了你的作品《致爱丽丝》演奏点评");
        assertEquals(ReciteVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("201", video.getStringExtra("id"));
        waitUntil(() -> notice("602").getIntValue("isRead") == 1);

        box.<ViewPager>findViewById(R.id.pager).setCurrentItem(1);
        Intent topic = tapRow(box, "xiaohong回复了你：加油");
        assertEquals(TopicsDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("101", topic.getStringExtra("topics_id"));
        assertEquals(2, topic.getIntExtra("current_item", 0));

        // A rejected application's notice reopens the release screen with the application.
        loginAs("5");
        UserMessageActivity hers = start(UserMessageActivity.class, null);
        Intent again = tapRow(hers, "你的点评申请《小星星》变奏曲未通过审核，请重新录制后提交。");
        assertEquals(VideoReleaseActivity.class.getName(), again.getComponent().getClassName());
        VideoBean bean = (VideoBean) again.getSerializableExtra("videoBean");
        assertEquals("20240612090000703", bean.getOrderSn());
        assertEquals("604", bean.getMessageId());
        assertTrue(hers.isFinishing());
    }

    /** A swiped notice is deleted only after 确认; then the rest, one after another, each the one swiped. */
    @Test
    public void swipedNoticeIsDeletedAfterConfirmation() throws Exception {
        loginAs("4");
        post("/comment/foucs", "fromUserId=2&toUserId=4&action=1"); // a third notice
        List<String> left = noticeTexts();
        assertEquals(3, left.size());
        close(start(UserMessageActivity.class, null)); // a box opened and left before: its lists hear no more refreshes
        UserMessageActivity box = start(UserMessageActivity.class, null);
        waitUntil(() -> visibleTexts(box).containsAll(left));
        itemOf(box, left.get(0), ListView.class).findViewById(R.id.ll_menu).performClick();
        shadowIdle();
        clickInDialog("取消");
        assertTrue(visibleTexts(box).contains(left.get(0)));
        while (!left.isEmpty()) { // the top one each time: after a refresh its row is one built for a later position
            String swiped = left.remove(0);
            itemOf(box, swiped, ListView.class).findViewById(R.id.ll_menu).performClick();
            shadowIdle();
            clickInDialog("确认");
            waitUntil(() -> !visibleTexts(box).contains(swiped) && visibleTexts(box).containsAll(left));
            assertEquals(left, noticeTexts());
        }
    }

    // ---------------------------------------------------------------- steps

    /** Pulls the list down (as its refresh listener does) and waits for the answer to end the spinner. */
    private void pull(SpecialFragment list) throws Exception {
        list.getSwipeRefreshView().setRefreshing(true);
        list.refresh();
        finishRequests();
        assertFalse(list.getSwipeRefreshView().isRefreshing());
    }

    /** Opens the main screen on the 我的 tab and returns the tab's fragment. */
    private PersonalFragment openMeTab() {
        MainActivity main = start(MainActivity.class, null);
        TabWidget tabs = main.findViewById(R.id.tab_widget);
        tabs.getChildAt(MainActivity.index_4).performClick();
        shadowIdle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) return (PersonalFragment) f;
        }
        throw new AssertionError("no personal tab");
    }

    private void shadowIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Sets the wheels of the dialog on top to the values and presses its 确定. */
    private void pick(int... values) {
        List<NumberPicker> wheels = wheelViews();
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        clickInDialog("确定");
    }

    /** The values that the wheels of the dialog on top show. */
    private List<Integer> wheels() {
        List<Integer> l = new ArrayList<>();
        for (NumberPicker w : wheelViews()) l.add(w.getValue());
        return l;
    }

    private List<NumberPicker> wheelViews() {
        List<View> views = new ArrayList<>();
        all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View w : views) {
            if (w instanceof NumberPicker && w.getVisibility() == View.VISIBLE) wheels.add((NumberPicker) w);
        }
        return wheels;
    }

    private static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Presses the right-hand action (text or image) of a HeaderLayout. */
    private static void headerRight(View header) {
        ViewGroup h = (ViewGroup) header;
        (h.getChildAt(3).getVisibility() == View.VISIBLE ? h.getChildAt(3) : h.getChildAt(2)).performClick();
    }

    private JSONObject serverUser(String uid) throws Exception {
        return JSON.parseObject(post("/user/getUserInfo", "type=0&uid=" + uid)).getJSONObject("data");
    }

    /** Opens the SimpleBack page the activity just asked for. */
    private SimpleBackActivity openSimpleBack() {
        Intent i = nextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), i.getComponent().getClassName());
        return start(SimpleBackActivity.class, i);
    }

    /** Clicks the visible view in the top dialog whose text is the given one. */
    private void clickInDialog(String label) {
        List<View> views = new ArrayList<>();
        all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                shadowIdle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** The item of a list of the given class (ListView, RecyclerView) that shows the text. */
    private static View itemOf(Activity a, String label, Class<?> listClass) {
        List<View> views = new ArrayList<>();
        all(a.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                while (!listClass.isInstance(v.getParent())) v = (View) v.getParent();
                return v;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Waits for a ListView row showing the text, clicks it and returns the started intent. */
    private Intent tapRow(Activity a, String label) throws Exception {
        waitUntil(() -> visibleTexts(a).contains(label));
        View row = itemOf(a, label, ListView.class);
        ListView list = (ListView) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, pos);
        shadowIdle();
        return nextStartedActivity();
    }

    /** xiaoming's notices on the backend, in the order that the app lists them. */
    private List<Object> notices() throws Exception {
        return JSON.parseObject(post("/personCenter/getNoticeInfo", "username=xiaoming")).getJSONArray("data");
    }

    private List<String> noticeTexts() throws Exception {
        List<String> l = new ArrayList<>();
        for (Object o : notices()) l.add(((JSONObject) o).getString("content"));
        return l;
    }

    private JSONObject notice(String id) throws Exception {
        for (Object o : notices()) {
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }
}
