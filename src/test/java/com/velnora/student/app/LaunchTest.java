/*
 * Robolectric tests of app start and the main tabs. The first test starts the splash and advances
 * the main looper's clock. It checks that the splash starts the main screen and finishes, that the
 * home fragment is visible, and that tabs index_3 and index_4 open the login screen for a user who
 * is not logged in. The second test logs in and picks tab index_4. It then recreates the activity
 * and checks that only that tab's fragment is visible and that no home fragment was added twice.
 */
package com.velnora.student.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velnora.student.app.fragment.HomeFragment;
import com.velnora.student.app.fragment.PersonalFragment;
import com.velnora.student.app.ui.MainActivity;
import com.velnora.student.app.ui.SplashActivity;
import com.velnora.student.app.ui.UserLoginActivity;
import com.velnora.student.app.ui.widget.TabWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launch and main tabs. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensMainWithHomeTabAndLoginGatesTheOtherTabs() throws Exception {
        // Confirms the test runtime built the app's own AppContext as the application, not a
        // default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        SplashActivity splash = start(SplashActivity.class, null);
        // The main looper is paused, so the splash's delayed navigation only runs once two seconds
        // of fake time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Reuses the intent the splash started, so the main screen opens with exactly what the
        // splash sent.
        MainActivity activity = start(MainActivity.class, main);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("indexfragment");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());

        TabWidget tabs = activity.findViewById(R.id.tab_widget);
        assertNotNull(tabs);
        // No login has happened in this test, so these tabs start the login screen instead of
        // switching.
        tabs.getChildAt(MainActivity.index_3).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tabs.getChildAt(MainActivity.index_4).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainShowsTheTabThatWasSelected() throws Exception {
        // Logged in, tab index_4 switches to its own fragment instead of starting the login
        // screen.
        loginAs("4");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabWidget) c.get().findViewById(R.id.tab_widget)).getChildAt(MainActivity.index_4).performClick();
        // Lets the tab's fragment change finish before the state is saved by recreate.
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate(); // e.g. a rotation
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = c.get().getSupportFragmentManager();
        List<Fragment> shown = new ArrayList<>();
        // More than one visible fragment would mean restored and newly added tabs overlap.
        for (Fragment f : fm.getFragments()) if (f.isVisible()) shown.add(f);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof PersonalFragment);
        assertTrue(((TabWidget) c.get().findViewById(R.id.tab_widget)).getChildAt(MainActivity.index_4).isSelected());
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof HomeFragment).count()); // none made twice
        finishRequests();
        // Requests are finished first; then the activity is driven through pause, stop and
        // destroy.
        c.pause().stop().destroy();
    }
}
