/*
 * Launches the app's splash screen under Robolectric and lets two simulated seconds pass so the
 * splash can start its successor. It then reads that successor from the next started intent and
 * builds it with the same intent, extras included. The successor gets three real seconds of idling
 * so replies from the replacement servers can arrive. show then renders each screen at 1080x1920
 * into target/start/<name>.png and prints its visible texts.
 */
package com.velnora.student.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velnora.student.app.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric is the Android host. It starts the replacement servers,
 * creates AppContext, launches SplashActivity as the launcher does, follows it to the next screen
 * and shows what is on it: the visible texts, and a screenshot in target/start/.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        System.out.println("backend replacement: " + api.baseUrl() + ", resource server: " + resources.baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // idleFor advances Robolectric's simulated clock, so messages the splash posted with
        // delays of up to 2000 ms run now, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = nextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        // Real time is used here rather than the simulated clock. Idling alone cannot wait for
        // work done off the main thread, so idle and a 50 ms sleep alternate until 3000 ms of wall
        // time have passed.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(activity, "main");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080 by 1920 px. Without this measure and layout,
        // a freshly built window can still have zero size and draw nothing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs returns false when the directory already exists, and the result is ignored, so
        // reruns simply overwrite <name>.png.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " shows " + visibleTexts(activity));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
