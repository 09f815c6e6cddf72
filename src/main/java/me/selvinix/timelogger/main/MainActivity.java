/*
 * Hosts the main screen: a two-tab ViewPager holding the timeline and pie chart pages, and a
 * toolbar menu whose item ids index MENU_TITLES and are dispatched in onMenuClick to pushed
 * fragments, a theme picker, or data export and import. onCreate registers with EventBus before
 * applying the stored theme, so a ThemeChangedEvent posted by that call can already reach onEvent
 * and recolour the background, toolbar and tabs. It also registers a screen on/off receiver and
 * resets alarm broadcasts. onDestroy undoes both registrations.
 */
package me.selvinix.timelogger.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.mvp.view.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.config.Constants;
import me.selvinix.timelogger.event.ThemeChangedEvent;
import me.selvinix.timelogger.main.about.UpdateLogFragment;
import me.selvinix.timelogger.main.bookkeeping.BookkeepingFragment;
import me.selvinix.timelogger.main.lifetime.LifetimeFragment;
import me.selvinix.timelogger.main.plan.PlanListFragment;
import me.selvinix.timelogger.main.statistics.AppUsageTimeFragment;
import me.selvinix.timelogger.main.statistics.LineChartFragment;
import me.selvinix.timelogger.main.statistics.PieChartFragment;
import me.selvinix.timelogger.main.statistics.StackedBarFragment;
import me.selvinix.timelogger.main.statistics.TextStatisticsFragment;
import me.selvinix.timelogger.main.task.TaskFragment;
import me.selvinix.timelogger.main.timeline.TimeLine2Fragment;
import me.selvinix.timelogger.manager.AlarmManager;
import me.selvinix.timelogger.manager.ThemeManager;
import me.selvinix.timelogger.receiver.ScreenStatusReceiver;
import me.selvinix.timelogger.utils.DataBackupUtils;

/**
 * 主页：时间线与饼图两页同时存在，菜单进入其余各页
 */
public class MainActivity extends BaseActivity {

    /**
     * Each title's array index becomes its menu item id and order, and onMenuClick switches on
     * that id, so inserting or moving a title shifts which screen every later case opens.
     */
    private static final String[] MENU_TITLES = {"条形图", "折线图", "文字统计", "使用时间", "计划", "待办", "记账",
            "一生", "更新日志", "个性换肤", "数据导出", "数据导入"};
    /**
     * The index chosen in the theme dialog is both saved under SP_THEME and passed to changeTheme,
     * and onCreate reads it back with 0 as the default, so position 0 is the theme used when
     * nothing was saved.
     */
    private static final String[] THEME_NAMES = {"无主题", "主题一", "主题二", "主题三", "主题四", "主题五", "主题六", "主题七"};

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private View root;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that is not registered throws.
     */
    private ScreenStatusReceiver screenStatusReceiver = new ScreenStatusReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        root = findViewById(R.id.ll_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        initStateBar(toolbar);
        initPages();
        initMenu();

        EventBus.getDefault().register(this);
        // Comes after EventBus registration, so the theme event that this call can post finds this
        // activity subscribed and the views found above already exist.
        ThemeManager.getInstance().changeTheme((Integer) SPCache.get(this, Constants.SP_THEME, 0));

        // Screen on and off broadcasts reach the receiver only while this activity lives, from
        // here until onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStatusReceiver, filter);
        AlarmManager.getInstance().resetBroadcast();
    }

    private void initPages() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        Fragment[] pages = {TimeLine2Fragment.newInstance(), PieChartFragment.newInstance()};
        String[] titles = {"时间线", "饼图"};
        // 两页都保持存活，饼图才能随时间线选中的日期变化
        viewPager.setOffscreenPageLimit(pages.length);
        // getItem hands back the same two instances every time, and position indexes both pages
        // and titles, so the two arrays must keep the same length.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Creates one tab per adapter page, titled from getPageTitle, and keeps the selected tab
        // and page in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initMenu() {
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < MENU_TITLES.length; i++) {
            // Group NONE, id i and order i; the id is the value onMenuClick switches on.
            menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
        }
        toolbar.setOnMenuItemClickListener(this::onMenuClick);
    }

    private boolean onMenuClick(MenuItem item) {
        // An id outside 0 to 11 matches no case and does nothing; the click is always reported as
        // handled by returning true.
        switch (item.getItemId()) {
            case 0:
                start(StackedBarFragment.newInstance());
                break;
            case 1:
                start(LineChartFragment.newInstance());
                break;
            case 2:
                start(TextStatisticsFragment.newInstance());
                break;
            case 3:
                start(AppUsageTimeFragment.newInstance());
                break;
            case 4:
                start(PlanListFragment.newInstance());
                break;
            case 5:
                start(new TaskFragment());
                break;
            case 6:
                start(new BookkeepingFragment());
                break;
            case 7:
                start(LifetimeFragment.newInstance());
                break;
            case 8:
                start(UpdateLogFragment.newInstance());
                break;
            case 9:
                // The choice is saved before it is applied, so the next onCreate restores the same
                // theme.
                new AlertDialog.Builder(this)
                        .setTitle("个性换肤")
                        .setItems(THEME_NAMES, (dialog, which) -> {
                            SPCache.put(this, Constants.SP_THEME, which);
                            ThemeManager.getInstance().changeTheme(which);
                        })
                        .show();
                break;
            case 10:
                DataBackupUtils.backup();
                break;
            case 11:
                DataBackupUtils.importing();
                break;
        }
        return true;
    }

    /**
     * Runs on the main thread because it touches views; it reads the theme_bg and theme_color
     * values held in Constants at the time the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangedEvent event) {
        root.setBackgroundResource(Constants.theme_bg);
        int color = getResources().getColor(Constants.theme_color);
        toolbar.setBackgroundColor(color);
        tabLayout.setBackgroundColor(color);
    }

    @Override
    protected void onDestroy() {
        // Tears down in the reverse order of onCreate before the base class finishes destroying
        // the activity.
        unregisterReceiver(screenStatusReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
