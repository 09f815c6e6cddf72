/*
 * Fills the seven annotated view fields of a PlanDetailFragment by looking each one up by id in
 * the source view, and sets them back to null in unbind. The binding keeps the fragment as its
 * target until unbind. A second unbind finds the target already null and throws
 * IllegalStateException instead of clearing the fields again.
 */
package me.selvinix.timelogger.main.plan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;

import me.selvinix.timelogger.R;

public class PlanDetailFragment_ViewBinding<T extends PlanDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PlanDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type. The description
    // string names the field in that error.
    target.tvDayCount = Utils.findRequiredViewAsType(source, R.id.tv_day_count, "field 'tvDayCount'", TextView.class);
    target.tvAllTime = Utils.findRequiredViewAsType(source, R.id.tv_all_time, "field 'tvAllTime'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
    target.tvRemainDay = Utils.findRequiredViewAsType(source, R.id.tv_remain_day, "field 'tvRemainDay'", TextView.class);
    target.tvRemainTime = Utils.findRequiredViewAsType(source, R.id.tv_remain_time, "field 'tvRemainTime'", TextView.class);
    target.tvRemainCount = Utils.findRequiredViewAsType(source, R.id.tv_remain_count, "field 'tvRemainCount'", TextView.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it twice is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDayCount = null;
    target.tvAllTime = null;
    target.tvTotalCount = null;
    target.tvRemainDay = null;
    target.tvRemainTime = null;
    target.tvRemainCount = null;
    target.barChart = null;

    // Dropping the target ends this object's hold on the fragment.
    this.target = null;
  }
}
