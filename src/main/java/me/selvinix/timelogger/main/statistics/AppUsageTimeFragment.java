/*
 * Shows how long each app was in the foreground from a chosen start time up to now, in a list that
 * can be reordered. initData builds the adapter and loads once from the value
 * DateUtils.getTodayMinTimeMillis returns. After that, the start-date dialog and the sort dialog
 * in onViewClicked drive later reloads through refreshData. refreshData turns the aggregated
 * UsageStats map into AppUsageBean rows and hands them to AppUsageTimeRVAdapter. The picked order
 * is kept in sortComparator so a reload after a date change keeps it, and startCalendar keeps the
 * last picked date to seed the next picker.
 */
package me.selvinix.timelogger.main.statistics;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.AppUsageBean;
import me.selvinix.timelogger.utils.LastTimeUsedComparator;
import me.selvinix.timelogger.utils.UsageTimeComparator;

/**
 * 应用使用情况
 */
public class AppUsageTimeFragment extends BaseFragment {

    private static final String TAG = AppUsageTimeFragment.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private AppUsageTimeRVAdapter adapter;
    /**
     * Labels of the sort dialog; onViewClicked maps index 0 to usageTimeComparator and index 1 to
     * lastTimeUsedComparator, so the order of these entries must match those branches.
     */
    private String[] sortArr = {"使用时长", "最后使用时间"};

    /**
     * Holds the picked start date and seeds the date picker. Calendar.set(year, month, day) keeps
     * the hour and minute captured here, so the query takes the start of the picked day.
     */
    private Calendar startCalendar = Calendar.getInstance();

    /**
     * Both comparators are created once and reused; sortComparator only ever points at one of
     * them.
     */
    private UsageTimeComparator usageTimeComparator = new UsageTimeComparator();
    private LastTimeUsedComparator lastTimeUsedComparator = new LastTimeUsedComparator();
    /**
     * The order picked in the sort dialog, kept for the next list; null until one is picked.
     */
    private Comparator<AppUsageBean> sortComparator;

    public AppUsageTimeFragment() {

    }

    public static AppUsageTimeFragment newInstance() {
        return new AppUsageTimeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_usage, container, false);
        // Binds the @BindView fields to this view; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // The view is wrapped by the base fragment's attachToSwipeBack before it is returned.
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the views are bound by now, and initData creates the adapter before
        // its first refreshData call uses it.
        initToolbar();
        initData();
        initListener();
    }

    private void initToolbar() {
        initStateBar(toolbar);
        toolbarTitle.setText("使用时间");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        // The back arrow hands control to the hosting activity's onBackPressedSupport.
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
    }

    /**
     * 查询从指定时间到现在的应用使用情况并刷新列表
     */
    @SuppressLint("NewApi")
    private void refreshData(long time) {
        // queryAndAggregateUsageStats needs API 21, which @SuppressLint("NewApi") hides. Without
        // usage access granted, the query returns nothing and the screen stays empty.
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) _mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
        // Stats of one app from several intervals are added up into one entry per package.
        List<UsageStats> stats = new ArrayList<>(mUsageStatsManager.
                queryAndAggregateUsageStats(time // 查询开始时间
                        , System.currentTimeMillis() // 查询结束时间
                ).values());
        List<AppUsageBean> data = new ArrayList<>();
        ALog.e(TAG, "stats:" + stats.size());
        // One bean per package.
        for (int i = 0; i < stats.size(); i++) {
            AppUsageBean bean = new AppUsageBean();
            // lastTimeStamp and totalTimeInForeground are millisecond values from UsageStats; the
            // adapter formats them for display.
            bean.lastTimeStamp = stats.get(i).getLastTimeStamp();
            bean.totalTimeInForeground = stats.get(i).getTotalTimeInForeground();
            bean.packageName = stats.get(i).getPackageName();
            // If the package is not found, NameNotFoundException is caught and the bean is still
            // added, with its icon and name left unset.
            PackageManager pm = _mActivity.getPackageManager();
            try {
                bean.icon = pm.getApplicationIcon(bean.packageName);
                ApplicationInfo info = pm.getApplicationInfo(bean.packageName, PackageManager.GET_META_DATA);
                bean.name = pm.getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            data.add(bean);
        }
        // Replaces the whole list, sorted as tvSort's label says once an order is picked.
        if (sortComparator != null) {
            Collections.sort(data, sortComparator);
        }
        adapter.setNewData(data);
        // Lists file names in a system usage stats directory for logging only, and nothing from it
        // reaches the list. listFiles returns null when the directory can't be read, which the
        // check below handles.
        File file = new File("/data/system/usagestats/0/daily");
        File[] files = file.listFiles();
        ALog.e(TAG, "files:" + files);
        if (files != null && files.length > 0) {
            for (File f : files) {
                ALog.e(TAG, "fffffffffffff:::" + f.getName());
            }
        }

    }

    private void initData() {
        // The adapter must exist before refreshData runs, because refreshData calls
        // adapter.setNewData.
        adapter = new AppUsageTimeRVAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(adapter);

        // The first load runs from the value DateUtils.getTodayMinTimeMillis returns up to now, in
        // map order, because no sort has been picked yet.
        refreshData(DateUtils.getTodayMinTimeMillis());
    }


    private void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings so the fields no longer hold the destroyed views.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_start_date, R.id.tv_sort})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_start_date:
                // The picker opens on the last picked date, or on today before any pick, because
                // startCalendar starts as the current time.
                int yy = startCalendar.get(Calendar.YEAR);
                int mm = startCalendar.get(Calendar.MONTH);
                int dd = startCalendar.get(Calendar.DAY_OF_MONTH);
                // The dialog gets this Holo light theme through a ContextThemeWrapper instead of
                // the activity's theme.
                int theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
                ALog.e(TAG, "onViewClicked:" + yy + "-" + mm);
                DatePickerDialog dlg = new DatePickerDialog(new ContextThemeWrapper(getActivity(), theme), (datePicker, year, month, dayOfMonth) -> {
                    startCalendar.set(year, month, dayOfMonth);
                    // DatePickerDialog months are zero-based, so the label adds one: month index 2
                    // shows as 3.
                    tvStartDate.setText("开始时间：" + year + "-" + (month + 1) + "-" + dayOfMonth);
                    // Queries from the start of the picked date up to now; a date later than today
                    // gives a start after the end.
                    refreshData(DateUtils.getMinFromSomeDay(startCalendar.getTimeInMillis()));
                }, yy, mm, dd) {
                };
                dlg.show();
                break;
            case R.id.tv_sort:
                // Picking an entry sorts the rows already shown in place and redraws them without
                // a new query. The choice is also stored so the next refreshData sorts the same
                // way.
                new AlertDialog.Builder(_mActivity).setItems(sortArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index into sortArr, so the label shows the same text
                        // as the tapped entry.
                        tvSort.setText("排序方式：" + sortArr[which]);
                        if (which == 0) {
                            sortComparator = usageTimeComparator;
                            Collections.sort(adapter.getData(), usageTimeComparator);
                        } else {
                            sortComparator = lastTimeUsedComparator;
                            Collections.sort(adapter.getData(), lastTimeUsedComparator);
                        }
                        // Needed because the list was sorted in place, and the adapter is not told
                        // of that change any other way.
                        adapter.notifyDataSetChanged();
                    }
                }).show();
                break;

        }
    }
}
