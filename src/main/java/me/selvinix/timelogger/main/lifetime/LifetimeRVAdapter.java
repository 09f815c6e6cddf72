/*
 * Draws each month as a square cell filled with its bean's colour, one 25th of the display width
 * wide, so 25 cells span the fragment's 25-column grid.
 */
package me.selvinix.timelogger.main.lifetime;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DensityUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.LifeMonthBean;

public class LifetimeRVAdapter extends BaseRecyclerViewAdapter<LifeMonthBean, BaseViewHolder> {
    public LifetimeRVAdapter() {
        super(R.layout.item_lifetime_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, LifeMonthBean item) {
        helper.setBackgroundColor(R.id.view_grid, item.color);
        LinearLayout llRoot = helper.getView(R.id.ll_root);

        int width = DensityUtils.getDisplayWidth(BaseApplication.getContext());
        // Integer division drops the remainder: a 1080 px display gives 43 px cells.
        llRoot.setLayoutParams(new RecyclerView.LayoutParams(width / 25, width / 25));
    }
}
