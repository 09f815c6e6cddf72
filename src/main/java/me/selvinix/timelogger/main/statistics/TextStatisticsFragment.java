/*
 * Shows two text reports for a chosen day. refresh sends the formatted day to
 * TextStatisticsPresenter.getDayResult, and the year with a 1-based month to getMonthResult. The
 * presenter answers through responseDayResult and responseMonthResult, each of which writes a
 * heading followed by one line per item. Picking a date from the toolbar changes the day and runs
 * both requests again.
 */
package me.selvinix.timelogger.main.statistics;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.data.PieEntry;

import java.util.Calendar;
import java.util.HashMap;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PieChartListBean;
import me.selvinix.timelogger.main.statistics.presenter.TextStatisticsPresenter;
import me.selvinix.timelogger.manager.StatisticsManager;

/**
 * 文字统计: the time per label of one day, and the total per type of that day's month.
 */
public class TextStatisticsFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.tv_day_result)
    TextView tvDayResult;
    @BindView(R.id.tv_month_result)
    TextView tvMonthResult;

    private Unbinder unbinder;
    private TextStatisticsPresenter presenter;
    /**
     * The day shown, starting today; its month is the month shown.
     */
    private Calendar calendar = Calendar.getInstance();

    public static TextStatisticsFragment newInstance() {
        return new TextStatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_statistics, container, false);
        unbinder = ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initData();
    }

    private void initToolbar() {
        initStateBar(toolbar);
        toolbarTitle.setText("文字统计");
        toolbarMenu.setText("选择日期");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
    }

    private void initData() {
        presenter = new TextStatisticsPresenter(this);
        refresh();
    }

    private void refresh() {
        // Only the date part of calendar's time matters here, since the time is formatted as a day
        // string.
        presenter.getDayResult(DateUtils.formatYYYYMMDD(calendar.getTimeInMillis()));
        // The presenter takes a 1-based month.
        presenter.getMonthResult(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public void responseDayResult(String date, PieChartListBean bean) {
        StringBuilder text = new StringBuilder(date);
        // One line per pie entry, label then duration; each float value is cast to long ms before
        // formatting, which drops any fraction.
        for (PieEntry entry : bean.pieEntrys) {
            text.append("\n").append(entry.getLabel()).append("：").append(DateUtils.formatTime((long) entry.getValue()));
        }
        // With no entries only the date heading is shown.
        tvDayResult.setText(text);
    }

    /**
     * Lists the totals in the type order of StatisticsManager, then unrecorded and remaining time.
     */
    public void responseMonthResult(int year, int month, HashMap<String, Long> map) {
        // The heading uses the 1-based month passed to the presenter.
        StringBuilder text = new StringBuilder(year + "年" + month + "月");
        for (String name : StatisticsManager.getInstance().getBarEnptyTypeStrings()) {
            // A name with no total in the map prints no line, and keys in the map that are not in
            // the name list are never shown.
            Long time = map.get(name);
            if (time != null) {
                text.append("\n").append(name).append("：").append(DateUtils.formatTime(time));
            }
        }
        tvMonthResult.setText(text);
    }

    @OnClick(R.id.toolbar_menu)
    public void onViewClicked() {
        int theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        // Unlike the monthly chart pages, the chosen day is kept, because the day report depends
        // on it and the month report uses its month.
        DatePickerDialog dlg = new DatePickerDialog(new ContextThemeWrapper(getActivity(), theme), (picker, year, month, dayOfMonth) -> {
            // The picker's month is zero-based, like Calendar.
            calendar.set(year, month, dayOfMonth);
            refresh();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings once the views are gone.
        unbinder.unbind();
    }
}
