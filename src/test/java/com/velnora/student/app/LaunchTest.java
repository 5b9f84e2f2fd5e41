package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.velnora.student.app.fragment.HomeFragment;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.SplashActivity;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.widget.TabWidget;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1 launch and J2 main tabs. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensMainWithHomeTabAndLoginGatesTheOtherTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        SplashActivity splash = start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity activity = start(MainActivity.class, main);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("indexfragment");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());

        TabWidget tabs = activity.findViewById(R.id.tab_widget);
        assertNotNull(tabs);
        tabs.getChildAt(MainActivity.index_3).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tabs.getChildAt(MainActivity.index_4).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
