/*
 * Builds SplashActivity under Robolectric and checks that it writes the nine default types to the
 * database and shows the version label. It also checks that MainActivity is started, and the
 * splash finished, only after one second of main looper time.
 */
package me.selvinix.timelogger.main.splash;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import me.selvinix.timelogger.AppTestCase;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.database.dao.TypeDao;
import me.selvinix.timelogger.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void savesDefaultTypesShowsVersionAndOpensHomeAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The first type's name comes from the type_learn string resource.
        assertEquals(9, TypeDao.getTypeList().size());
        assertEquals(splash.getString(R.string.type_learn), TypeDao.getTypeList().get(0).name);
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());

        // Before the looper is advanced, nothing has been started and the splash is still open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Advancing the main looper by 1000 ms is enough to run the delayed start of MainActivity.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
