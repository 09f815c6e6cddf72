/*
 * Connects PieChartFragment's @BindView fields to the views in its layout and routes clicks on the
 * morning, afternoon and mode-icon views to onViewClicked. The constructor looks up each view by
 * id and keeps the three clickable views so that unbind can detach their listeners. unbind then
 * nulls every field, and it can run only once per instance.
 */
package me.selvinix.timelogger.main.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.view.ClockView;

public class PieChartFragment_ViewBinding<T extends PieChartFragment> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, which uses null to tell that the bindings are
     * already gone.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the morning button.
     */
    private View view2131689826;

    /**
     * Kept only so unbind can remove the click listener from the afternoon button.
     */
    private View view2131689827;

    /**
     * Kept only so unbind can remove the click listener from the mode icon.
     */
    private View view2131689824;

    @UiThread
    public PieChartFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, when the layout lacks that id.
        target.chart1 = Utils.findRequiredViewAsType(source, R.id.chart1, "field 'chart1'", PieChart.class);
        target.cvClock = Utils.findRequiredViewAsType(source, R.id.cv_clock, "field 'cvClock'", ClockView.class);
        target.llClockModle = Utils.findRequiredViewAsType(source, R.id.ll_clock_modle, "field 'llClockModle'", LinearLayout.class);
        View view;
        // One lookup serves both the field and the click method; the view is then cast to Button
        // for the field.
        view = Utils.findRequiredView(source, R.id.btn_morning, "field 'btnMorning' and method 'onViewClicked'");
        target.btnMorning = Utils.castView(view, R.id.btn_morning, "field 'btnMorning'", Button.class);
        view2131689826 = view;
        // DebouncingOnClickListener filters clicks that come in quick succession before forwarding
        // them to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_afternoon, "field 'btnAfternoon' and method 'onViewClicked'");
        target.btnAfternoon = Utils.castView(view, R.id.btn_afternoon, "field 'btnAfternoon'", Button.class);
        view2131689827 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_changed_model, "field 'ivChangedModel' and method 'onViewClicked'");
        target.ivChangedModel = Utils.castView(view, R.id.iv_changed_model, "field 'ivChangedModel'", ImageView.class);
        view2131689824 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.chart1 = null;
        target.cvClock = null;
        target.llClockModle = null;
        target.btnMorning = null;
        target.btnAfternoon = null;
        target.ivChangedModel = null;

        // Removing the listeners drops their references to the fragment before the stored views
        // are released.
        view2131689826.setOnClickListener(null);
        view2131689826 = null;
        view2131689827.setOnClickListener(null);
        view2131689827 = null;
        view2131689824.setOnClickListener(null);
        view2131689824 = null;

        this.target = null;
    }
}
