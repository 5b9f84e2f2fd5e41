package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seldeno.mayi.http.ApiHttpClient;
import com.velnora.student.app.model.personal.UserInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jalletec.paas.App;
import stubserver.ApiServer;
import stubserver.ResourceServer;

/**
 * Starts the replacement servers of stubs/ for each test, points the app's settings at them, and
 * offers the few steps the screen tests share: run the main looper until something shows, log in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer api;
    protected ResourceServer resources;

    @Before
    public void startServers() throws Exception {
        // A new server may get an earlier test's port: pooled connections to that one are dead.
        ApiHttpClient.getClient().getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        api = ApiServer.start(0);
        resources = ResourceServer.start(0);
        ApiHttpClient.setBaseUrl(api.baseUrl());
        App.setServerUrl(resources.baseUrl());
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void stopServers() throws Exception {
        finishRequests();
        // A screen left open stays on EventBus and would take later tests' events.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                close(started.get(i).get());
            } catch (RuntimeException e) {
                e.printStackTrace(); // teardown of a device shadow (camera, recorder) is not what a test checks
            }
        }
        api.stop();
        resources.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent);
        started.add(c);
        return c.setup().get();
    }

    /** Lets the answers still on their way reach the screens that asked, before those close. */
    protected void finishRequests() throws Exception {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ApiHttpClient.getClient().getThreadPool();
        waitUntil(() -> requests.getTaskCount() == requests.getCompletedTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void close(Activity activity) throws Exception {
        finishRequests();
        for (ActivityController<?> c : started) {
            if (c.get() == activity && !activity.isDestroyed()) c.pause().stop().destroy();
        }
    }

    protected Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Posts form fields to the backend replacement and returns the answer text. */
    protected String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** A private field of an object (the replacement servers' state, a screen's player or recorder). */
    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The backend replacement's routes, to make it answer one path differently. */
    @SuppressWarnings("unchecked")
    protected Map<String, Function<Object, String>> routes() throws Exception {
        return (Map<String, Function<Object, String>>) field(api, "routes");
    }

    /** Logs in as a seeded user the way the app stores one (AppContext.doLogin). */
    protected UserInfo loginAs(String uid) throws Exception {
        String answer = post("/user/getUserInfo", "type=0&uid=" + uid);
        UserInfo user = JSON.parseObject(JSON.parseObject(answer).getString("data"), UserInfo.class);
        AppContext.doLogin(user);
        return user;
    }

    /** The RecyclerView row (a direct child of its RecyclerView) that holds this view. */
    protected static View recyclerRow(View inside) {
        View row = inside;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The RecyclerView row that holds this view spans the list (rows inflated without their parent had collapsed). */
    protected static void assertRowFillsItsList(View inside) throws Exception {
        View row = recyclerRow(inside);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.getWidth() > 0);
        assertEquals(((View) row.getParent()).getWidth(), row.getWidth());
    }

    /** The texts a person sees on the activity's screen. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
        }
    }
}
