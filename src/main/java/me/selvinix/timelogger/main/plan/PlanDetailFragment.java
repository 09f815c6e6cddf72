/*
 * Shows the progress of one plan taken from the fragment arguments as a bar chart and six
 * statistic fields. After the view is created, the chart is configured, a PlanDetailPresenter is
 * made and asked for every day record of the plan's id. The presenter answers through
 * responseData, which fills the chart and sums the records into the statistics. The order matters
 * because responseData uses the configured chart, the presenter and the plan read in onCreate.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView.
 */
package me.selvinix.timelogger.main.plan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.ToastUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.main.plan.presenter.PlanDetailPresenter;
import me.selvinix.timelogger.utils.AxisXFormatter;
import me.selvinix.timelogger.utils.AxisYFormatter;
import me.selvinix.timelogger.utils.CommonUtils;
import me.selvinix.timelogger.utils.MyValueFormatter;

public class PlanDetailFragment extends BaseFragment {

    private static final String TAG = PlanDetailFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.tv_day_count)
    TextView tvDayCount;
    @BindView(R.id.tv_all_time)
    TextView tvAllTime;
    @BindView(R.id.tv_total_count)
    TextView tvTotalCount;
    @BindView(R.id.tv_remain_day)
    TextView tvRemainDay;
    @BindView(R.id.tv_remain_time)
    TextView tvRemainTime;
    @BindView(R.id.tv_remain_count)
    TextView tvRemainCount;
    @BindView(R.id.bar_chart)
    BarChart barChart;
    private PlanBean plan;
    private PlanDetailPresenter presenter;

    /**
     * The plan travels as a Serializable under the key "plan", and onCreate reads the same key
     * back, so the two keys must stay equal.
     */
    public static PlanDetailFragment newInstance(PlanBean planBean) {
        PlanDetailFragment fragment = new PlanDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("plan", planBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plan is read before any view exists, and initData, setData and responseData
        // dereference it without a null check, so every instance needs this argument.
        plan = (PlanBean) getArguments().getSerializable("plan");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chart must be set up before initData starts the request, because the response is
        // drawn into this chart.
        initBarChart();
        initData();
        initListener();
    }

    private void initBarChart() {
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(40);

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);

        barChart.setDrawBarShadow(false);

        barChart.setDrawValueAboveBar(false);

        barChart.setHighlightFullBarEnabled(false);

        // A minimum x zoom of 2.5 shows about 40% of the bars at a time. Scaling is then switched
        // off, so the user cannot change this preset zoom.
        barChart.setScaleMinima(2.5f, 1f);
        barChart.setScaleEnabled(false);

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                BarEntry barEntry = (BarEntry) e;
                // A bar's Y value is a duration, so it is cast to long and formatted as a time for
                // the toast.
                ToastUtils.showToast(_mActivity, DateUtils.formatTime((long) barEntry.getY()));
            }

            @Override
            public void onNothingSelected() {
            }
        });

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new AxisYFormatter());
        // The y axis runs from zero to one day in DateUtils units, and 9 forced labels give 8
        // equal steps, three hours apart when ONE_DAY is a day.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(DateUtils.ONE_DAY);
        leftAxis.setLabelCount(9, true);

        barChart.getAxisRight().setEnabled(false);

        XAxis xLabels = barChart.getXAxis();
        xLabels.setValueFormatter(new AxisXFormatter());
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        DateUtils.getTodayYearAndMonth();
    }

    private void setData(List<PlanDayPoolBean> datas) {
        // The bar entries come from the presenter for this plan's id.
        List<BarEntry> yVals1 = presenter.convertPool2BarEntry(plan.id);

        BarDataSet set1;

        // On a later refresh the first data set is reused and only its values are swapped. Both
        // notify calls make the chart recompute its ranges. The first call instead builds the set
        // in the plan's colour with a white value text.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals1, "");
            set1.setDrawIcons(false);
            set1.setColors(new int[]{plan.color});
            set1.setStackLabels(new String[]{"哈哈", "呵呵"});
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueFormatter(new MyValueFormatter());
            data.setValueTextColor(Color.WHITE);
            barChart.setData(data);
        }
        // Fit-bars pads the x range by half a bar width so the first and last bars are not cut
        // off; invalidate then redraws.
        barChart.setFitBars(true);
        barChart.invalidate();
    }

    private void initData() {
        barChart.setBackgroundColor(plan.color);
        // Alpha 150 of 255 leaves the plan colour about 59% opaque behind the bars.
        barChart.getBackground().setAlpha(150);
        // The presenter must exist before refersh, which calls it right away.
        presenter = new PlanDetailPresenter(this);
        refersh();
    }

    private void refersh() {
        presenter.requestAllDataFromPlanId(plan.id);
    }

    /**
     * Called by the presenter with the plan's day records. After the loop, day equals the number
     * of records, count is the sum of their values and time is the sum of their timePool values.
     * For example, three records with values 1.5, 2 and 0.5 give day 3 and count 4.0.
     */
    public void responseData(List<PlanDayPoolBean> data) {
        setData(data);

        int day = 0;
        double count = 0;
        long time = 0l;
        for (; day < data.size(); day++) {
            ALog.e(TAG, "day:" + data.get(day).day + " value:" + data.get(day).value
                    + " planId:" + data.get(day).planId
                    + " timePool:" + data.get(day).timePool);
            count += data.get(day).value;
            time += data.get(day).timePool;
        }
        // The span covers only the number's digits. For example, day 12 gives end 2, so only "12"
        // gets TextStyle2 and the label after it stays plain.
        setText(tvDayCount, day + "天\n执行天数", 0, ("" + day).length());
        tvAllTime.setText(DateUtils.formatTimeStyle(_mActivity, time, R.style.TextStyle2, "\n所耗时长"));
        setText(tvTotalCount, CommonUtils.formatDouble(count) + plan.unit + "\n完成量", 0, CommonUtils.formatDouble(count).length());
        // This is the time left until finishTime, rounded up to whole days. For example, 1.2 days
        // left gives 2; once finishTime has passed the result is zero or negative.
        int remainDay = (int) Math.ceil((plan.finishTime - System.currentTimeMillis()) / (double) DateUtils.ONE_DAY);
        setText(tvRemainDay, remainDay + "天\n剩余天数", 0, ("" + remainDay).length());
        // Planned hours minus time spent, clamped at zero. For example, 10 planned hours with 12
        // hours logged gives 0.
        long remainTime = plan.needHour * DateUtils.ONE_HOUR - time > 0 ? plan.needHour * DateUtils.ONE_HOUR - time : 0;
        tvRemainTime.setText(DateUtils.formatTimeStyle(_mActivity, remainTime, R.style.TextStyle2, "\n剩余时长"));
        // Remaining amount is the target minus the summed values, with no clamping, so it goes
        // below zero once count exceeds finishCount.
        setText(tvRemainCount, CommonUtils.formatDouble(plan.finishCount - count) + plan.unit + "\n剩余量", 0, CommonUtils.formatDouble(plan.finishCount - count).length());

    }

    /**
     * Applies TextStyle2 to the half-open range from start to end and leaves the rest of the text
     * in the view's own style.
     */
    private void setText(TextView tv, String text, int start, int end) {
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(_mActivity, R.style.TextStyle2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    private void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null, so no view code may run on them after
        // this point.
        unbinder.unbind();
    }
}
