/*
 * Uses native graphics mode, so drawing the decor view fills a real bitmap and does not give an
 * empty one. dump walks each view tree depth first, adding two spaces of indent per level.
 */
package me.selvinix.timelogger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.selvinix.timelogger.main.splash.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=LaunchApp` does the host's part under Robolectric. It starts
 * SplashActivity, lets its 1000 ms pass, starts the activity Splash opened from that intent, prints
 * its view tree and writes target/launch.png. Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== SplashActivity");
        dump(splash.getWindow().getDecorView(), "");
        // Moves the main looper's clock ahead 1000 ms so Splash's delayed start runs; until then
        // no started intent is recorded.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The recorded intent only names the class, so it is loaded by name. Building the activity
        // with that same intent keeps any extras Splash put in it.
        Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(target, next).setup().get();
        // Runs what onCreate and onResume posted, so the tree printed below is complete.
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        System.out.println("== " + target.getSimpleName() + " (splash finished: " + splash.isFinishing() + ")");
        dump(root, "");
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The system property "out" replaces the default path.
        String out = System.getProperty("out", "target/launch.png");
        // The stream is closed even if compress throws.
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("wrote " + out + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    private static void dump(View v, String ind) {
        // Only positive ids are looked up, which skips views with no id.
        String id = v.getId() > 0 ? safeName(v) : "";
        String txt = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Hidden views are not printed, but their children are still visited, one indent deeper.
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(ind + v.getClass().getSimpleName() + id + txt);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), ind + "  ");
            }
        }
    }

    /**
     * Ids that are not from resources have no entry name, and the lookup throws; such views are
     * printed without a name.
     */
    private static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
