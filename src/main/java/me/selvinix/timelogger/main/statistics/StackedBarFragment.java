/*
 * Shows a month as a horizontal list of stacked bars, one per day. refresh asks
 * StackedBarPresenter for calendar's year and 1-based month. responseData stores the series
 * labels, unpacks each BarEntry's stacked y values into float arrays for StackedBarRVAdapter and
 * clears the detail text. A tap on a segment reports its day, segment and value, which
 * initListener writes into tvValue.
 */
package me.selvinix.timelogger.main.statistics;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.StackedBarListBean;
import me.selvinix.timelogger.main.statistics.presenter.StackedBarPresenter;

/**
 * 条形图: one stacked bar per day of a month. Tapping a segment shows its type and duration.
 */
public class StackedBarFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private StackedBarPresenter presenter;
    private StackedBarRVAdapter adapter;
    /**
     * Set by responseData; the tap handler indexes it by segment position, so taps rely on a
     * response having arrived first.
     */
    private String[] labels;
    /**
     * The month shown; starts at the current month. Only YEAR and MONTH (zero-based) are read.
     */
    private Calendar calendar = Calendar.getInstance();

    public static StackedBarFragment newInstance() {
        return new StackedBarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stacked_bar, container, false);
        unbinder = ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initData();
        initListener();
    }

    private void initToolbar() {
        initStateBar(toolbar);
        toolbarTitle.setText("条形图");
        toolbarMenu.setText("选择月份");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new StackedBarRVAdapter();
        recyclerView.setAdapter(adapter);
        // The bars are scaled to the list's height, which is known only after layout.
        recyclerView.post(() -> adapter.setRecyelrViewHeight(recyclerView.getHeight()));
        // Created after the adapter because its reply, responseData, fills that adapter.
        presenter = new StackedBarPresenter(this);
        refresh();
    }

    private void refresh() {
        // The presenter takes a 1-based month.
        presenter.getPieChartListBean(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    private void initListener() {
        // stackPosition is the zero-based day, so adding 1 gives the day of the month;
        // stackPosition 4 with itemPosition 0 and value 3600000 shows day 5, the first label, and
        // that value formatted as a duration in ms.
        adapter.setOnItemStackedBarClickListener((stackPosition, itemPosition, itemValue) ->
                tvValue.setText((stackPosition + 1) + "日 " + labels[itemPosition] + "：" + DateUtils.formatTime((long) itemValue)));
    }

    public void responseData(int year, int month, StackedBarListBean bean) {
        toolbarMenu.setText(year + "-" + month);
        labels = bean.labels;
        // Clears any segment text left from the previous month.
        tvValue.setText("");
        // Each day's stacked values: the types in order, then unrecorded and remaining time.
        List<float[]> data = new ArrayList<>();
        for (BarEntry entry : bean.barEntries) {
            // getYVals returns the entry's stacked values, one per segment, in stacking order.
            data.add(entry.getYVals());
        }
        // Replaces all bars with the new month's days.
        adapter.setNewData(data);
    }

    @OnClick(R.id.toolbar_menu)
    public void onViewClicked() {
        int theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        // The chosen day is discarded; calendar moves to day 1 of the chosen month, and that month
        // is requested again.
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
