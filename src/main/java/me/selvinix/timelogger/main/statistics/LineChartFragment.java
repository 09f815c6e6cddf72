/*
 * Draws a month of daily durations as lines. refresh passes calendar's year and 1-based month to
 * LineChartPresenter, which answers through responseData with one Entry list per series.
 * responseData builds one data set per list, labelled and coloured by index from
 * StatisticsManager, and redraws. Picking a date from the toolbar moves calendar to that month and
 * repeats the request.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.main.statistics.presenter.LineChartPresenter;
import me.selvinix.timelogger.manager.StatisticsManager;
import me.selvinix.timelogger.utils.AxisXFormatter;
import me.selvinix.timelogger.utils.AxisYFormatter;

/**
 * 折线图: one line per type, plus unrecorded and remaining time, over the days of a month.
 */
public class LineChartFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.line_chart)
    LineChart lineChart;

    private Unbinder unbinder;
    /**
     * Created in initData with this fragment, which it calls back through responseData.
     */
    private LineChartPresenter presenter;
    /**
     * The month shown; starts at the current month. Only YEAR and MONTH (zero-based) are read.
     */
    private Calendar calendar = Calendar.getInstance();

    public static LineChartFragment newInstance() {
        return new LineChartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_chart, container, false);
        unbinder = ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        // The chart is configured before the first request, so the axis formatters are in place
        // when data arrives.
        initLineChart();
        initData();
    }

    private void initToolbar() {
        initStateBar(toolbar);
        toolbarTitle.setText("折线图");
        toolbarMenu.setText("选择月份");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
    }

    private void initLineChart() {
        lineChart.getDescription().setEnabled(false);
        // Values are durations in ms and x is the day of the month.
        lineChart.getAxisLeft().setValueFormatter(new AxisYFormatter());
        // Only the left axis shows values.
        lineChart.getAxisRight().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new AxisXFormatter());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    private void initData() {
        presenter = new LineChartPresenter(this);
        refresh();
    }

    private void refresh() {
        // The presenter takes a 1-based month.
        presenter.getLineEntryList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * data holds one series per type, then unrecorded, then remaining time: the same order as the
     * type names and colours in StatisticsManager.
     */
    public void responseData(int year, int month, List<List<Entry>> data) {
        // Month here is the 1-based value passed to the presenter, so March appears as the year
        // followed by -3.
        toolbarMenu.setText(year + "-" + month);
        String[] labels = StatisticsManager.getInstance().getBarEnptyTypeStrings();
        int[] colors = StatisticsManager.getInstance().getBarEnptyTypeColors();
        List<ILineDataSet> dataSets = new ArrayList<>();
        // labels and colors are indexed by series position, so data must not hold more series than
        // there are names and colours; with n types there are n + 2 series.
        for (int i = 0; i < data.size(); i++) {
            LineDataSet set = new LineDataSet(data.get(i), labels[i]);
            set.setColor(colors[i]);
            // Only the line itself is drawn: no point markers and no value text.
            set.setDrawCircles(false);
            set.setDrawValues(false);
            dataSets.add(set);
        }
        // setData replaces the previous month's data, and invalidate redraws the chart with it.
        lineChart.setData(new LineData(dataSets));
        lineChart.invalidate();
    }

    @OnClick(R.id.toolbar_menu)
    public void onViewClicked() {
        // The Holo light dialog theme wraps the activity's context only for this picker.
        int theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        // The picker opens on calendar's date; the chosen day is discarded and calendar moves to
        // day 1 of the chosen month, so picking the 17th still shows that whole month.
        DatePickerDialog dlg = new DatePickerDialog(new ContextThemeWrapper(getActivity(), theme), (picker, year, month, dayOfMonth) -> {
            // The picker's month is zero-based, like Calendar.
            calendar.set(year, month, 1);
            refresh();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
