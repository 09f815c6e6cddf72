/*
 * Draws each row's float array as a vertical stacked bar of eleven segment views. Each segment's
 * height is its value's fraction of DateUtils.ONE_DAY times a usable height, its color comes from
 * StatisticsManager by index, and clicks go to the registered listener. Segments have no height
 * until setRecyelrViewHeight supplies the usable height.
 */
package me.selvinix.timelogger.main.statistics;

import android.view.View;
import android.widget.LinearLayout;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DensityUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.event.OnItemStackedBarClickListener;
import me.selvinix.timelogger.manager.StatisticsManager;

public class StackedBarRVAdapter extends BaseRecyclerViewAdapter<float[], BaseViewHolder> {
    private static final String TAG = StackedBarRVAdapter.class.getSimpleName();
    private OnItemStackedBarClickListener listener;
    int rvHeigth = 0;

    public StackedBarRVAdapter() {
        super(R.layout.item_stacked_bar);
    }

    @Override
    protected void convert(BaseViewHolder helper, float[] item) {
        // Views run from view11 down to view1, so item[0] drives view11 and item[10] drives view1,
        // with colors indexed the same way.
        List<View> viewList = new ArrayList<>();
        viewList.add(helper.getView(R.id.view11));
        viewList.add(helper.getView(R.id.view10));
        viewList.add(helper.getView(R.id.view9));
        viewList.add(helper.getView(R.id.view8));
        viewList.add(helper.getView(R.id.view7));
        viewList.add(helper.getView(R.id.view6));
        viewList.add(helper.getView(R.id.view5));
        viewList.add(helper.getView(R.id.view4));
        viewList.add(helper.getView(R.id.view3));
        viewList.add(helper.getView(R.id.view2));
        viewList.add(helper.getView(R.id.view1));
        helper.setText(R.id.tv_button, (helper.getLayoutPosition() + 1) + "\n日");
        ALog.e(TAG, "length:" + item.length);
        // The item needs at least eleven entries, and only the first eleven are drawn.
        for (int i = 0; i < viewList.size(); i++) {
            final int finalI = i;
            View view = viewList.get(i);
            // Zero values are hidden so they take no space in the bar and cannot be clicked.
            if (item[i] == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // Example: a value equal to half of DateUtils.ONE_DAY with rvHeigth 600 gives 300
                // pixels, and the int cast drops any fraction.
                int height = (int) (item[i] / DateUtils.ONE_DAY * rvHeigth);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                view.setBackgroundColor(StatisticsManager.getInstance().getBarEnptyTypeColors()[i]);
                // The row position is read at click time, and finalI fixes the segment index for
                // the lambda.
                view.setOnClickListener(v -> listener.onItemClick(helper.getLayoutPosition(), finalI, item[finalI]));
            }
        }
    }

    public void setOnItemStackedBarClickListener(OnItemStackedBarClickListener listener) {
        this.listener = listener;
    }

    public void setRecyelrViewHeight(int height) {
        // 24dp is taken off before scaling, and notifyDataSetChanged makes rows already shown
        // recompute their heights.
        this.rvHeigth = height - DensityUtils.dp2px(BaseApplication.getContext(), 24.0F);
        notifyDataSetChanged();
    }
}
