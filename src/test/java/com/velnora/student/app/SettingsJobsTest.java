/*
 * Robolectric tests drive the settings, about and feedback screens through real clicks, then check
 * the results in dialogs, toasts, stored preferences, started intents and the complaints recorded
 * by the api object. The helpers read TextView text, find the newest BaseDialog that is still
 * showing, search a view tree for a WebView, and overwrite the installed version name. Cache
 * sizing, update checks and feedback submission finish asynchronously, so the tests poll with
 * waitUntil and waitForToast instead of asserting right after a click. The update checks compare
 * the server's 1.0.1 against the installed version, which is 1.0 unless setVersionName changes it.
 */
package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.utils.Preference;
import com.velnora.student.app.module.webview.JumpWebView;
import com.velnora.student.app.setting.AboutActivity;
import com.velnora.student.app.setting.SettingActivity;
import com.velnora.student.app.setting.SuggestActivity;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.dialog.BaseDialog;
import com.velnora.student.app.utils.NetDailogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings, about and the update check, app feedback. */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Casts to TextView, so an id that names another view type throws ClassCastException, and an
     * id missing from the layout throws NullPointerException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search that returns the first WebView it meets. A view that is not a
     * ViewGroup fails the loop condition at once, and the method returns null if no branch holds a
     * WebView.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Returns null when the latest dialog is not a BaseDialog or has been dismissed. This lets
     * waitUntil keep polling until a fresh alert is actually on screen.
     */
    private static BaseDialog latestBaseDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof BaseDialog && d.isShowing() ? (BaseDialog) d : null;
    }

    /**
     * Changes the shadow package info in place, so later version lookups in the app see the new
     * name.
     */
    private static void setVersionName(String name) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    @Test
    public void settingsClearTheCacheAndSaveTheTogglesThatGuardPlayAndUpload() throws Exception {
        // A 4096-byte file makes the cache nonzero, so the size label has something to show and
        // the clear step has something to delete.
        File cached = new File(PathUtils.getCachePath(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected mobile network, which is the case the play and upload guards react
        // to.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        SettingActivity s = start(SettingActivity.class, null);
        // The size is filled in after the activity starts, so the test waits until the label
        // leaves its 0KB placeholder.
        waitUntil(() -> !"0KB".equals(text(s, R.id.tv_cache_size)));
        s.findViewById(R.id.rl_clear_cacheSize).performClick();
        BaseDialog confirm = latestBaseDialog();
        assertTrue(text(confirm, R.id.iknow_alert_dialog_content_message).contains("清除本地缓存"));
        // button2 is the confirming button. After it, the label, the file and the dialog must all
        // show the cache was cleared.
        confirm.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        assertEquals("0KB", text(s, R.id.tv_cache_size));
        assertFalse(cached.exists());
        assertFalse(confirm.isShowing());

        // Both switches start on: no mobile-data reminder before playing, no upload on mobile data.
        ShadowToast.reset();
        assertTrue(NetDailogUtil.showLookNetDialog(s));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(NetDailogUtil.showUploadNetDialog(s));
        // Each click turns its switch off. The reads use a default of true, so a false result
        // proves the value was actually written.
        s.findViewById(R.id.tb_setting_look).performClick();
        s.findViewById(R.id.tb_setting_upload).performClick();
        assertFalse(Preference.getBoolPreferences(s, "setting_look", true));
        assertFalse(Preference.getBoolPreferences(s, "setting_upload", true));
        assertTrue(NetDailogUtil.showLookNetDialog(s));
        assertEquals("当前为移动网络，播放将消耗流量", ShadowToast.getTextOfLatestToast());
        assertTrue(NetDailogUtil.showUploadNetDialog(s));
    }

    @Test
    public void aboutShowsVersionOpensPagesAndChecksForUpdates() throws Exception {
        // Main checks silently on start: the seeded 1.0.1 is newer than the installed 1.0.
        start(MainActivity.class, null);
        // Main's startup check shows the alert on its own. No toast may follow, because the
        // startup check is meant to stay silent.
        waitUntil(() -> latestBaseDialog() != null);
        assertEquals("发现新版本 1.0.1", text(latestBaseDialog(), R.id.iknow_alert_dialog_title_text));
        latestBaseDialog().dismiss();
        assertNull(ShadowToast.getTextOfLatestToast());

        AboutActivity a = start(AboutActivity.class, null);
        assertEquals("1.0", text(a, R.id.tv_show_version));
        // Parallel arrays: index i pairs a menu row with its page-address suffix and its title.
        int[] rows = { R.id.item_menu_01, R.id.item_menu_02, R.id.item_menu_03 };
        String[] urls = { "/app_pages/wenti.html", "/about/fwxy.html", "/app_pages/lianxi.html" };
        String[] titles = { "使用帮助", "用户服务协议", "联系我们" };
        Intent help = null;
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent page = nextStartedActivity();
            assertEquals(JumpWebView.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            assertTrue(page.getStringExtra("contact").endsWith(urls[i]));
            // Keeps the first intent, the help page, so it can be reopened in JumpWebView below.
            if (help == null) help = page;
        }
        // Robolectric's WebView records the address without fetching it.
        JumpWebView web = start(JumpWebView.class, help);
        assertTrue(visibleTexts(web).contains("使用帮助"));
        assertEquals(help.getStringExtra("contact"), shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());

        // The fourth row runs a manual check. Its progress dialog must close once the update alert
        // appears.
        a.findViewById(R.id.item_menu_04).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> latestBaseDialog() != null);
        assertFalse(progress.isShowing());
        // Accepting the update should open the versioned APK address on the api's base URL through
        // ACTION_VIEW.
        latestBaseDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
        Intent download = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(api.baseUrl() + "/download/student-1.0.1.apk", download.getDataString());

        // With the installed and server versions both 1.0.1, the check toasts instead of showing a
        // BaseDialog.
        setVersionName("1.0.1");
        a.findViewById(R.id.item_menu_04).performClick();
        Dialog progress2 = ShadowDialog.getLatestDialog();
        waitForToast("当前已是最新版本");
        assertFalse(progress2.isShowing());
        assertNull(latestBaseDialog());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void feedbackChecksTheContactThenSendsAndCloses() throws Exception {
        // Logs in as user 4, the uid expected in the submitted complaint.
        loginAs("4");
        SuggestActivity s = start(SuggestActivity.class, null);
        ((EditText) s.findViewById(R.id.edit_content)).setText("视频缓冲太慢");
        ((EditText) s.findViewById(R.id.edit_contact)).setText("abc@");
        // The contact abc@ is rejected with a toast and the activity stays open. The later size of
        // 1 shows this attempt recorded nothing.
        s.findViewById(R.id.button_send).performClick();
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());

        ((EditText) s.findViewById(R.id.edit_contact)).setText("xiaoming@example.com");
        s.findViewById(R.id.button_send).performClick();
        waitForToast("提交成功，感谢你的关注与支持！");
        assertTrue(s.isFinishing());
        // Reads the api object's private complaint list by reflection.
        List<JSONObject> got = (List<JSONObject>) field(api, "complaints");
        assertEquals(1, got.size());
        assertEquals("4", got.get(0).getString("uid"));
        assertEquals("xiaoming@example.com", got.get(0).getString("contact"));
        // Content is only checked to be non-empty, not compared with the typed text.
        assertNotEquals("", got.get(0).getString("content"));
    }
}
