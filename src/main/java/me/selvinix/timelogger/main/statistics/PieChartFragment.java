/*
 * Draws a day's time as a pie chart, either for the whole day or, in clock mode, for the morning
 * or afternoon half beside a ClockView dial. refreshData passes the date and a mode number (0
 * whole day, 1 morning, 2 afternoon) to PieChartPresenter. responseData takes a date and a
 * PieChartListBean and draws them. The date shown in the chart centre also serves as the current
 * date: button clicks read it back and reload it, while a DateChangeEvent from the EventBus loads
 * another date. isClockModle and isMorning are the shared state that refreshData, the buttons and
 * the ClockView all follow.
 */
package me.selvinix.timelogger.main.statistics;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DensityUtils;
import cn.itsite.abase.utils.ToastUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PieChartListBean;
import me.selvinix.timelogger.event.DateChangeEvent;
import me.selvinix.timelogger.main.statistics.presenter.PieChartPresenter;
import me.selvinix.timelogger.view.ClockView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 饼状图展示
 */
public class PieChartFragment extends BaseFragment implements OnChartValueSelectedListener {

    private static final String TAG = PieChartFragment.class.getSimpleName();
    @BindView(R.id.chart1)
    PieChart chart1;
    @BindView(R.id.btn_morning)
    Button btnMorning;
    @BindView(R.id.btn_afternoon)
    Button btnAfternoon;
    @BindView(R.id.cv_clock)
    ClockView cvClock;
    @BindView(R.id.ll_clock_modle)
    LinearLayout llClockModle;
    @BindView(R.id.iv_changed_model)
    ImageView ivChangedModel;

    private Unbinder unbinder;
    /**
     * false shows the whole day; true shows one half-day with the clock dial and its buttons.
     */
    private boolean isClockModle = false;
    /**
     * Selects which half clock mode shows; the morning and afternoon buttons and the ClockView are
     * kept in step with it.
     */
    private boolean isMorning = true;

    /**
     * Created in initData, which must run before initChart, because initChart's first refreshData
     * calls the presenter.
     */
    private PieChartPresenter presenter;

    public PieChartFragment() {

    }

    public static PieChartFragment newInstance() {
        return new PieChartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pie_chart, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so date events only reach the
        // fragment while it has a view.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initChart();
        initListener();
    }

    private void initChart() {
        // With percent values the slice labels show shares of the total, while the entry values
        // themselves stay raw times, which the tap toast formats.
        chart1.setUsePercentValues(true);
        chart1.getDescription().setEnabled(false);
        chart1.setExtraOffsets(15, 10, 15, 10);
        chart1.setDragDecelerationFrictionCoef(0.95f);
        chart1.setDrawHoleEnabled(true);
        chart1.setHoleColor(Color.WHITE);
        chart1.setTransparentCircleColor(Color.WHITE);
        chart1.setTransparentCircleAlpha(110);
        // Hole radius 58 and transparent circle 61 are percentages of the pie radius, leaving a
        // thin 3 percent translucent ring around the centre text.
        chart1.setHoleRadius(58f);
        chart1.setTransparentCircleRadius(61f);
        chart1.setDrawCenterText(true);
        chart1.setRotationAngle(0);
        chart1.setRotationEnabled(true);
        chart1.setHighlightPerTapEnabled(true);
        chart1.setOnChartValueSelectedListener(this);
        // The first load uses today's date string and whole-day mode, because isClockModle starts
        // false.
        refreshData(DateUtils.formatYYYYMMDD(System.currentTimeMillis()));
        chart1.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart1.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        chart1.setEntryLabelColor(Color.WHITE);
        chart1.setEntryLabelTextSize(12f);

        // This listener replaces the fragment set as listener above, so taps reach this toast
        // rather than the fragment's own onValueSelected.
        chart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry pieEntry = (PieEntry) e;
                // The entry value is cast to long, which drops any fraction, and is then shown as
                // a duration.
                ToastUtils.showToast(_mActivity, DateUtils.formatTime((long) pieEntry.getValue()));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void drawClock() {
        // The dial's radius is half the pie radius plus 15 dp in pixels, centred on the chart
        // centre. For example, a 400 px pie radius at density 2 gives 200 + 30 = 230 px. The dial
        // is placed from chart geometry, so it is called after new data is set.
        cvClock.setRadiusAndPoint(chart1.getRadius() / 2 + DensityUtils.dp2px(_mActivity, 15f),
                chart1.getCenter().getX(), chart1.getCenter().getY());
    }

    /**
     * 刷新数据
     */
    private void refreshData(String date) {
        if (isClockModle) {
            // Turning the start angle to -90 degrees makes the first slice begin at the top, where
            // 12 sits on a dial. Rotation is turned off below, so the slices stay lined up with
            // the ClockView.
            chart1.setRotationAngle(-90);
            if (isMorning) {
                //上午:0AM-12PM
                presenter.getPieEntryList(date, 1);
            } else {
                //下午:12PM-24PM
                presenter.getPieEntryList(date, 2);
            }
        } else {
            presenter.getPieEntryList(date, 0);
        }

        // Chart rotation, the dial and the morning and afternoon buttons all follow the same flag,
        // so they switch together.
        chart1.setRotationEnabled(!isClockModle);
        cvClock.setVisibility(isClockModle ? View.VISIBLE : View.GONE);
        llClockModle.setVisibility(isClockModle ? View.VISIBLE : View.GONE);
    }

    public void responseData(String date, PieChartListBean bean) {
        ALog.e(TAG, "111responseData-pie:" + bean.pieEntrys.size());
        // The date goes into the centre text, which onViewClicked later reads back as the date to
        // reload.
        chart1.setCenterText(date);

        // Replaces the white hole colour set in initChart with transparent once data arrives.
        chart1.setHoleColor(_mActivity.getResources().getColor(android.R.color.transparent));
        PieDataSet dataSet = new PieDataSet(bean.pieEntrys, "");
        dataSet.setDrawIcons(false);
        dataSet.setIconsOffset(new MPPointF(0, 40));

        dataSet.setSelectionShift(5f);
        // The colours come from the same bean as the entries and are applied to the slices in
        // order.
        dataSet.setColors(bean.colors);
        // Value lines start at 80 percent of the slice radius and run in two parts of 0.2 and 0.4,
        // because the values are drawn outside the slices.
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        chart1.setData(data);
        // Clears any slice selected on the previous data before the redraw.
        chart1.highlightValues(null);
        chart1.invalidate();
        drawClock();
    }

    /**
     * Runs on the main thread because it touches views; the event's date string becomes the date
     * to load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DateChangeEvent event) {
        ALog.e(TAG, "get DateChangeEvent");
        refreshData(event.getDateStr());
    }


    private void initData() {
        presenter = new PieChartPresenter(this);
    }

    private void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btn_morning, R.id.btn_afternoon, R.id.iv_changed_model})
    public void onViewClicked(View view) {
        // The date is read back from the centre text, so this needs responseData to have run at
        // least once.
        String date = chart1.getCenterText().toString();
        switch (view.getId()) {
            case R.id.iv_changed_model:
                isClockModle = !isClockModle;
                // Shrinks the icon to nothing around its centre in 250 ms. When that ends, the
                // listener swaps in the icon for the new mode and grows it back the same way.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(250);
                ivChangedModel.setAnimation(scaleAnimation);
                scaleAnimation.startNow();
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivChangedModel.setImageResource(isClockModle ?
                                R.drawable.ic_clock_model_96px : R.drawable.ic_pie_chart_model_96px);
                        ScaleAnimation scaleAnimation =
                                new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(250);
                        ivChangedModel.setAnimation(scaleAnimation);
                        scaleAnimation.startNow();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.btn_morning:
                isMorning = true;
                break;
            case R.id.btn_afternoon:
                isMorning = false;
                break;
        }
        // Runs for every click, including the mode toggle, so the buttons, the dial and the data
        // always match the flags. A morning or afternoon click outside clock mode still reloads
        // the whole day, since refreshData then asks for mode 0.
        btnMorning.setSelected(isMorning);
        btnAfternoon.setSelected(!isMorning);
        cvClock.setIsMorning(isMorning);
        refreshData(date);
    }


    /**
     * Required by OnChartValueSelectedListener; chart taps go to the listener set in initChart
     * instead.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }


}
