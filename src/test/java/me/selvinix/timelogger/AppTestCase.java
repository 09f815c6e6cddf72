package me.selvinix.timelogger;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import me.selvinix.timelogger.config.Constants;

/**
 * Base of the app's tests. Robolectric keeps one class loader for all tests, so the app's static
 * caches (DAO helpers, managers, EventBus) are cleared before each test: every test starts on its
 * own empty database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final String[] CACHED = {"database.dao.TypeDao", "database.dao.PlanDayPoolDao",
            "database.dao.PlanDao", "database.dao.SummaryDao", "database.dao.TaskDao", "database.dao.BookkeepingDao",
            "database.dao.TimeLineDao", "database.dao.LifeMonthDao", "database.dao.TaskOrderDao",
            "manager.StatisticsManager", "manager.TypeManager", "manager.LifeMonthManager", "manager.ThemeManager",
            "manager.AlarmManager", "manager.TaskManager"};

    private static final List<String> CACHE_FIELDS = Arrays.asList("helper", "INSTANCE", "typeColors",
            "typeStrings", "typeList", "colorTypeMap", "defaultInstance");

    @Before
    public void clearStatics() throws Exception {
        for (String name : CACHED) {
            clear(Class.forName("me.selvinix.timelogger." + name));
        }
        clear(EventBus.class);
        Constants.theme_bg = R.drawable.bg_theme_0;
        Constants.theme_color = R.color.theme_0;
    }

    private static void clear(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && CACHE_FIELDS.contains(f.getName())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Lets work on Rx's io threads finish and the main looper run what they posted. */
    public static void idle() {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Clicks a view, then idles; ButterKnife re-enables clicks through a post. */
    public static void click(View v) {
        v.performClick();
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first fragment of this type that the activity holds, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
