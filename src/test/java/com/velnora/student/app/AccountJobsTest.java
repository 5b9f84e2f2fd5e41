/*
 * Drives the account screens under Robolectric against the stub servers that AppTestBase starts.
 * Each test types into fields, taps only views that are shown, waits for the toast the screen
 * shows, and follows each started Intent into the next activity. Codes the stub "sent" are read
 * from its private codes map: type 1 for registration, 2 for password changes, 3 for phone
 * changes. The result on the server is then confirmed by logging in directly against the stub and
 * reading the user's stored fields.
 */
package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seldeno.mayi.utils.ImageUtils;
import com.velnora.student.app.model.SimpleBackPage;
import com.velnora.student.app.model.personal.UserInfo;
import com.velnora.student.app.module.webview.JumpWebView;
import com.velnora.student.app.setting.SettingActivity;
import com.velnora.student.app.ui.ForgetCodeActivity;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.SimpleBackActivity;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.register.UserRegisterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgotten password, change password, change phone, log out. */
public class AccountJobsTest extends AppTestBase {

    /** The code the server texted to the phone (what the user reads in the SMS). */
    @SuppressWarnings("unchecked")
    private String sms(String phone, int type) throws Exception {
        // The key joins phone and type with "|", e.g. "13900000009|1"; the result is null when no
        // code was asked for that pair.
        return ((Map<String, String>) field(api, "codes")).get(phone + "|" + type);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // isShown also requires every ancestor to be visible, so a button hidden by its layout
        // fails here even though performClick would still run.
        assertTrue(a.findViewById(id).isShown()); // a person can tap it
        // performClick returns true only when a click listener was attached and ran.
        assertTrue(a.findViewById(id).performClick());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks "获取验证码" and waits for the answer. */
    private void requestCode(Activity a) throws Exception {
        // Clearing toasts first means a toast with the same text from an earlier step cannot
        // satisfy the wait.
        ShadowToast.reset();
        click(a, R.id.tv_check_number);
        waitForToast("验证码已发送！");
    }

    /** Clicks and expects the toast the code shows for the mistake. */
    private void expectToast(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
    }

    private SimpleBackActivity openPage(SimpleBackPage page) {
        // The page must arrive as a SimpleBackActivity whose BUNDLE_KEY_PAGE holds the page's int
        // value; the -1 default makes a missing extra fail.
        Intent i = nextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(page.getValue(), i.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        // The page is started from the captured Intent so the arguments the previous screen put in
        // it reach the new page.
        return start(SimpleBackActivity.class, i);
    }

    /** As xiaoming, opens the settings row's page, which shows his phone, and asks for a code there. */
    private SimpleBackActivity settingsPageWithCode(int row, SimpleBackPage page) throws Exception {
        // Uid "4" is the seeded xiaoming, whose phone the page must show as 13800000001.
        loginAs("4");
        click(start(SettingActivity.class, null), row);
        SimpleBackActivity p = openPage(page);
        assertEquals("13800000001", text(p, R.id.textView_phone));
        requestCode(p);
        return p;
    }

    /**
     * Walks depth-first, each parent before its children and the root included, collecting every
     * view that is an instance of cls.
     */
    private static void views(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    private static View withText(View root, String text) {
        List<View> l = new ArrayList<>();
        views(root, TextView.class, l);
        // Returns the first TextView in tree order whose text matches exactly, and fails the test
        // when none does.
        for (View v : l) if (text.equals(((TextView) v).getText().toString())) return v;
        throw new AssertionError("no view shows " + text);
    }

    /** Turns the wheels of the picker dialog on screen to the values and confirms with 确定. */
    private void pick(int... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        List<View> wheels = new ArrayList<>();
        views(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        // The i-th value goes to the i-th NumberPicker in tree order; passing more values than the
        // dialog has wheels throws IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) ((NumberPicker) wheels.get(i)).setValue(values[i]);
        // An AlertDialog is confirmed with its positive button; any other dialog must contain a
        // view showing 确定.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else withText(d.getWindow().getDecorView(), "确定").performClick();
        // Idling the main looper runs the work the confirm listener posted before the caller reads
        // the chosen text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject serverUser(String login, String password) throws Exception {
        JSONObject l = JSON.parseObject(post("/user/login", "username=" + login + "&password=" + password));
        // A state other than 1 means the login was refused, so null stands for "these credentials
        // don't work".
        if (l.getIntValue("state") != 1) return null;
        // The uid from the login answer fetches the full record (type=0), and its "data" object is
        // returned.
        return JSON.parseObject(post("/user/getUserInfo", "type=0&uid=" + l.getString("uid"))).getJSONObject("data");
    }

    @Test
    public void logInShowsTheServerMessageOnAWrongPasswordThenStoresTheUserAndOpensMain() throws Exception {
        // With is_main true, a successful login has to go on to MainActivity.
        UserLoginActivity a = start(UserLoginActivity.class, new Intent().putExtra("is_main", true));
        type(a, R.id.editText_login_username, "13800000001");
        type(a, R.id.editText_login_password, "654321");
        // The wrong password shows the server's message and leaves the app logged out.
        expectToast(a, R.id.button_user_login, "用户名或密码错误");
        assertFalse(AppContext.getInstance().isLogin());

        type(a, R.id.editText_login_password, "123456");
        click(a, R.id.button_user_login);
        // The screen finishes only after the login answer has been handled, so the looper runs
        // until then.
        waitUntil(a::isFinishing);
        assertTrue(AppContext.getInstance().isLogin());
        assertEquals("xiaoming", AppContext.getInstance().getUserInfo().getUsername());
        // The user id is kept in the "mayi_preference" shared preferences under AppConfig.USER_ID.
        assertEquals("4", a.getSharedPreferences("mayi_preference", Context.MODE_PRIVATE).getString(AppConfig.USER_ID, null));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so the login-success action must be the most recent
        // one sent.
        assertEquals("com.velnora.student.app.module.home.topics.ACTION_USER_LOGIN_SUCCESS", sent.get(sent.size() - 1).getAction());
    }

    /** Login → 注册 or 忘记密码, as the app opens them. */
    private <A extends Activity> A fromLogin(int link, Class<A> cls) {
        // Each call taps the link on a new login screen, then checks which activity the link
        // started.
        click(start(UserLoginActivity.class, null), link);
        Intent i = nextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    /** Register step 1 for a new phone: asks for the code, enters it, goes on to Register_01. */
    private SimpleBackActivity registerStep1(UserRegisterActivity a, String phone, String password) throws Exception {
        type(a, R.id.editText_phone, phone);
        type(a, R.id.editText_password, password);
        requestCode(a);
        type(a, R.id.editText_captcha, sms(phone, 1));
        click(a, R.id.button_next);
        // Step 1 finishes without checking the code; the server checks it only when registration
        // is sent at the last step.
        assertTrue(a.isFinishing());
        return openPage(SimpleBackPage.Register_01);
    }

    @Test
    public void registerStep1ChecksPhoneAndCodeCountsDownAndPassesPhoneAndPasswordOn() throws Exception {
        UserRegisterActivity a = fromLogin(R.id.tv_user_register, UserRegisterActivity.class);
        // The register screen's own tv_user_register link opens the agreement page in JumpWebView.
        click(a, R.id.tv_user_register);
        Intent web = nextStartedActivity();
        assertEquals(JumpWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("注册协议", web.getStringExtra("title"));
        assertNotNull(web.getStringExtra("contact"));

        // Ten digits fail the phone check before any request is made.
        type(a, R.id.editText_phone, "1390000000");
        type(a, R.id.editText_password, "secret1");
        expectToast(a, R.id.tv_check_number, "请输入正确的手机号");
        type(a, R.id.editText_phone, "13800000001");
        // The server refuses a phone that is already registered, but the countdown starts anyway.
        expectToast(a, R.id.tv_check_number, "该手机号已注册");
        assertTrue(text(a, R.id.tv_check_number_select).endsWith("秒后重发")); // 60 s before a new request
        // While the countdown runs, the request link is INVISIBLE and the countdown text takes its
        // place.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_check_number).getVisibility());
        // idleFor moves the looper's clock 60 s ahead, which runs the countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, a.findViewById(R.id.tv_check_number_select).getVisibility());

        type(a, R.id.editText_phone, "13900000009");
        requestCode(a);
        type(a, R.id.editText_captcha, sms("13900000009", 1) + "1"); // the device can't tell: the server checks the code
        click(a, R.id.button_next);
        assertTrue(a.isFinishing());
        SimpleBackActivity next = openPage(SimpleBackPage.Register_01);
        // The step-1 UserInfo travels as a Serializable under the key "BUNDLE_KEY_ARGS" inside the
        // args bundle.
        UserInfo u = (UserInfo) next.getIntent().getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getSerializable("BUNDLE_KEY_ARGS");
        assertEquals("13900000009", u.getPhone());
        assertEquals("secret1", u.getPassword());

        // the steps that follow send the wrong code with the form, and the server refuses it
        type(next, R.id.editText_register_username, "xiaogang");
        click(next, R.id.tv_user_type);
        // Index 0 on the identity wheel picks the first choice, so the form is complete apart from
        // the wrong code.
        pick(0);
        click(next, R.id.button_user_register);
        SimpleBackActivity s2 = openPage(SimpleBackPage.Register_02);
        GridView grid = s2.findViewById(R.id.gridview_grade);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        click(s2, R.id.button_next);
        SimpleBackActivity s3 = openPage(SimpleBackPage.Register_03);
        click(s3, R.id.relativeLayout_sex);
        pick(1);
        click(s3, R.id.relativeLayout_address);
        // The address picker can only be turned once the province and city lists are loaded into
        // AppContext.
        waitUntil(() -> AppContext.getInstance().getCityInfo() != null);
        pick(0, 0);
        click(s3, R.id.relativeLayout_date);
        pick(2020, 3);
        expectToast(s3, R.id.button_user_register, "请输入正确的验证码！");
        assertFalse(s3.isFinishing());
        // Since the server refused the code, no account exists for xiaogang.
        assertNull(serverUser("xiaogang", "secret1"));
    }

    @Test
    public void registerSteps2To4UploadTheAvatarAndCreateTheUserWithoutLoggingIn() throws Exception {
        SimpleBackActivity s1 = registerStep1(start(UserRegisterActivity.class, null), "13900000009", "secret1");
        // step 2: user name (≥ 4 chars), 学生/老师, invite code
        type(s1, R.id.editText_register_username, "abc");
        expectToast(s1, R.id.button_user_register, "用户名不能少于4个字符");
        type(s1, R.id.editText_register_username, "xiaogang");
        expectToast(s1, R.id.button_user_register, "请选择你的身份");
        click(s1, R.id.tv_user_type);
        // Wheel value 1 is 老师; the server stores it as type 1.
        pick(1);
        assertEquals("老师", text(s1, R.id.tv_user_type));
        // The invite code ends up on the server as fromyaoqingma.
        type(s1, R.id.editText_register_code, "XM2024");
        click(s1, R.id.button_user_register);
        assertTrue(s1.isFinishing());

        // step 3: piano grade
        SimpleBackActivity s2 = openPage(SimpleBackPage.Register_02);
        GridView grid = s2.findViewById(R.id.gridview_grade);
        assertEquals(10, grid.getAdapter().getCount());
        // Grade position 3 of the 10 is stored as 钢琴四级.
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
        click(s2, R.id.button_next);
        assertTrue(s2.isFinishing());

        // step 4: avatar, sex, province/city, study start
        SimpleBackActivity s3 = openPage(SimpleBackPage.Register_03);
        expectToast(s3, R.id.button_user_register, "请选择性别");
        click(s3, R.id.iv_avatar);
        // The photo button in the avatar dialog opens the gallery with ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        ShadowActivity shadow = shadowOf((Activity) s3);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Returning a picked image starts the crop activity as the next request for a result.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is told to write its output to the app's avatar.png location, which the screen
        // later reads.
        assertEquals(ImageUtils.getPicUri("avatar.png"), out);
        try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) { // the crop app writes avatar.png
            // The Base64 text is decoded and written as the cropped picture, playing the part of
            // the crop app.
            f.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT));
        }
        ImageView avatar = s3.findViewById(R.id.iv_avatar);
        // The placeholder drawable is kept so the test can tell when the cropped picture has
        // replaced it.
        Drawable placeholder = avatar.getDrawable();
        ShadowToast.reset();
        // The crop result carries no data; the screen reads the file itself and uploads it.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("上传成功");
        assertNotSame(placeholder, avatar.getDrawable()); // the cropped picture shows

        click(s3, R.id.relativeLayout_sex);
        // Wheel value 0 is 女, which the server stores as sex 2.
        pick(0);
        assertEquals("女", text(s3, R.id.tv_user_sex));
        // a refused province list ends the progress; refused city lists are asked for again on the next tap
        Function<Object, String> refused = r -> "{\"state\":0,\"message\":\"\",\"data\":false}";
        // Map.put returns the handler it replaces, and the test keeps it so it can put the handler
        // back later.
        Function<Object, String> provinces = routes().put("/user/getProvince", refused);
        click(s3, R.id.relativeLayout_address);
        finishRequests();
        // After the province list is refused, no picker dialog stays on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        routes().put("/user/getProvince", provinces);
        Function<Object, String> cities = routes().put("/user/getCity", refused);
        click(s3, R.id.relativeLayout_address);
        finishRequests();
        routes().put("/user/getCity", cities);
        click(s3, R.id.relativeLayout_address);
        waitUntil(() -> AppContext.getInstance().getCityInfo() != null);
        // Province index 2 with city index 0 gives 浙江省 杭州市, stored as 330000 and 330100.
        pick(2, 0);
        assertEquals("浙江省 杭州市", text(s3, R.id.tv_user_address));
        expectToast(s3, R.id.button_user_register, "请选择开始学琴时间");
        click(s3, R.id.relativeLayout_date);
        pick(2020, 3);
        // The success toast only appears once every required field is set, so the toasts above
        // also check the order of the form's checks.
        expectToast(s3, R.id.button_user_register, "注册成功");
        assertTrue(s3.isFinishing());

        // Registering does not log the new user in.
        assertFalse(AppContext.getInstance().isLogin());
        assertNull(AppContext.getInstance().getUserInfo());
        // Four provinces were cached when the list finally loaded.
        assertEquals(4, AppContext.getInstance().getCityInfo().getProvinceItems().size());
        JSONObject made = serverUser("xiaogang", "secret1");
        assertEquals("13900000009", made.getString("phone"));
        assertEquals(1, made.getIntValue("type"));
        assertEquals("钢琴四级", made.getString("pianoGrade"));
        assertEquals(2, made.getIntValue("sex"));
        assertEquals("330000", made.getString("provinceId"));
        assertEquals("330100", made.getString("cityId"));
        assertEquals("2020", made.getString("learnYear"));
        assertEquals("3", made.getString("learnMonth"));
        assertEquals("XM2024", made.getString("fromyaoqingma"));
        assertTrue(made.getString("pic").startsWith("/uploads/head/"));
    }

    @Test
    public void forgottenPasswordChecksPhoneAndCodeThenSetsTheNewPassword() throws Exception {
        ForgetCodeActivity a = fromLogin(R.id.tv_forget_password, ForgetCodeActivity.class);
        // Nine digits fail the phone check.
        type(a, R.id.editText_phone, "138000000");
        expectToast(a, R.id.tv_check_number, "请输入正确的手机号");
        // xiaoming's phone now also has a type 2 code, so the mixed-up case below tests the
        // pairing of code and phone, not whether a code exists at all.
        post("/index/getMessages", "phone=13800000001&type=2"); // xiaoming asks for a code on his own phone
        type(a, R.id.editText_phone, "13800000002");
        requestCode(a);
        type(a, R.id.editText_password, "newpass");
        type(a, R.id.editText_captcha, sms("13800000002", 2) + "1");
        expectToast(a, R.id.button_sure, "请输入正确的验证码！");
        type(a, R.id.editText_captcha, sms("13800000002", 2));
        type(a, R.id.editText_phone, "13800000001"); // xiaohong's code, xiaoming's phone
        expectToast(a, R.id.button_sure, "请输入正确的验证码！");
        // The refused attempt left xiaoming's password unchanged.
        assertNotNull(serverUser("13800000001", "123456"));
        type(a, R.id.editText_phone, "13800000002");
        expectToast(a, R.id.button_sure, "密码修改成功");
        assertTrue(a.isFinishing());
        // After the change, xiaohong's old password no longer logs in.
        assertNull(serverUser("13800000002", "123456"));
        assertEquals("xiaohong", serverUser("13800000002", "newpass").getString("username"));
    }

    @Test
    public void changePasswordFromSettingsChecksBothEntriesThenLogsOut() throws Exception {
        // Password changes use type 2 codes, requested on xiaoming's phone.
        SimpleBackActivity p = settingsPageWithCode(R.id.rl_change_password, SimpleBackPage.Change_Password);
        type(p, R.id.editText_captcha, sms("13800000001", 2) + "1");
        type(p, R.id.editText_password, "abcdef");
        type(p, R.id.editText_againpsw, "abcdeg");
        // The submit button is found by its text 提交.
        View submit = withText(p.getWindow().getDecorView(), "提交");
        ShadowToast.reset();
        submit.performClick();
        // The two entries are compared on the device before anything is sent.
        waitForToast("两次密码不一致，请重新输入！");
        type(p, R.id.editText_againpsw, "abcdef");
        ShadowToast.reset();
        submit.performClick();
        // A wrong code is refused by the server and leaves the user logged in.
        waitForToast("请输入正确的验证码！");
        assertTrue(AppContext.getInstance().isLogin());
        type(p, R.id.editText_captcha, sms("13800000001", 2));
        // There is no reset here: the expected toast has different text from the last one, so an
        // old toast cannot satisfy the wait.
        submit.performClick();
        waitForToast("密码修改成功，请重新登录");
        // A successful change logs the user out and opens the login screen with is_main set.
        assertFalse(AppContext.getInstance().isLogin());
        Intent login = nextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_main", false));
        assertNotNull(serverUser("xiaoming", "abcdef"));
    }

    @Test
    public void changePhoneChecksTheOldPhonesCodeThenTheNewNumber() throws Exception {
        // Phone changes use type 3 codes.
        SimpleBackActivity p1 = settingsPageWithCode(R.id.rl_change_phone, SimpleBackPage.Change_Phone);
        type(p1, R.id.editText_captcha, sms("13800000001", 3) + "1");
        // The first page moves on without checking the old phone's code; the server only checks it
        // when the second page submits.
        click(p1, R.id.btn_next);
        SimpleBackActivity wrong = openPage(SimpleBackPage.Change_Phone2);
        type(wrong, R.id.editText_phone, "13900000011");
        requestCode(wrong);
        type(wrong, R.id.editText_captcha, sms("13900000011", 3));
        expectToast(wrong, R.id.button_sure, "请输入正确的验证码！"); // the old phone's code was wrong
        // The refused change leaves no login for the new number.
        assertNull(serverUser("13900000011", "123456"));

        type(p1, R.id.editText_captcha, sms("13800000001", 3));
        click(p1, R.id.btn_next);
        Intent page2 = nextStartedActivity();
        assertEquals(SimpleBackPage.Change_Phone2.getValue(), page2.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        // This page is built directly rather than through start(), so it is not in the base
        // class's list, and the test has to destroy it itself.
        ActivityController<SimpleBackActivity> c = Robolectric.buildActivity(SimpleBackActivity.class, page2).setup();
        SimpleBackActivity p2 = c.get();
        type(p2, R.id.editText_phone, "1390000001");
        expectToast(p2, R.id.tv_check_number, "请输入正确的手机号");
        type(p2, R.id.editText_phone, "13900000011");
        requestCode(p2);
        type(p2, R.id.editText_captcha, sms("13900000011", 3));
        click(p2, R.id.button_sure);
        c.pause().stop().destroy(); // left before the answer came
        // The answer arrives after the page is gone; the change must still take effect on the
        // server.
        finishRequests();
        // Uid 4 now logs in with the new number and the old password 123456.
        assertEquals("4", serverUser("13900000011", "123456").getString("id"));
    }

    @Test
    public void logOutFromSettingsClearsTheStoredUserAndOpensLogin() throws Exception {
        // The test logs in as xiaoming first so that the settings screen shows the logout button.
        loginAs("4");
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals("退出登录", text(settings, R.id.button_user_logout));
        click(settings, R.id.button_user_logout);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // button2 of the logout dialog confirms, which closes the dialog and clears the stored
        // user.
        d.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        assertFalse(d.isShowing());
        assertFalse(AppContext.getInstance().isLogin());
        assertNull(AppContext.getInstance().getUserInfo());
        assertEquals(UserLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Logging out opens the login screen and finishes settings.
        assertTrue(settings.isFinishing());
    }
}
