/*
 * Binds each PlanListBean to an item_plan row. The title background takes the plan colour at
 * partial alpha. A daily target is derived from the days left until the finish time, and the
 * progress width and the texts come from the optional pool data. The edit icon and the card are
 * registered for the adapter's child click callback, which the owning list handles.
 */
package me.selvinix.timelogger.main.plan;

import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DensityUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PlanListBean;
import me.selvinix.timelogger.utils.CommonUtils;

public class PlanRVAdapter extends BaseRecyclerViewAdapter<PlanListBean, BaseViewHolder> {


    public PlanRVAdapter() {
        // Passes null as the initial data, so rows come only from data given to the base adapter
        // later.
        super(R.layout.item_plan, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanListBean item) {

        RelativeLayout rlTitle = helper.getView(R.id.rl_title);
        rlTitle.setBackgroundColor(item.planBean.color);
        // An alpha of 150 out of 255 leaves the colour about 59% opaque.
        rlTitle.getBackground().setAlpha(150);
        //每日需完成数量

        int remainDay = (int) Math.ceil((item.planBean.finishTime - System.currentTimeMillis()) / (double) DateUtils.ONE_DAY);
        // remainDay rounds the time left up to whole days, and the daily target rounds finishCount
        // divided by it upward. For example, 2.5 days left gives 3 days, and a count of 10 then
        // gives ceil(10/3) = 4 per day.
        int needRemainCount = (int) Math.ceil(item.planBean.finishCount / remainDay);

        // The full bar width is the screen width minus 50dp.
        int progressTotalWidth = DensityUtils.getDisplayWidth(rlTitle.getContext()) - DensityUtils.dp2px(rlTitle.getContext(), 50);
        View viewProgress = helper.getView(R.id.view_progress);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewProgress.getLayoutParams();
        SpannableString spannableTime = null;
        String count = null;
        String remainCount = null;
        if (item.poolBean != null) {
            spannableTime = DateUtils.formatTimeStyle(rlTitle.getContext(), item.poolBean.timePool, R.style.TextStyle2, "");
            count = CommonUtils.formatDouble(item.poolBean.value) + item.planBean.unit;
            remainCount = "今日剩余" + CommonUtils.formatDouble(needRemainCount - item.poolBean.value) + item.planBean.unit;
            // The width scales with today's value over the daily target. For example, a value of 2
            // against a target of 4 on a 1000px bar gives 500px.
            layoutParams.width = (int) ((item.poolBean.value / needRemainCount) * progressTotalWidth);
        } else {
            spannableTime = DateUtils.formatTimeStyle(rlTitle.getContext(), 0L, R.style.TextStyle2, "");
            count = "0" + item.planBean.unit;
            remainCount = "今日剩余" + CommonUtils.formatDouble(needRemainCount) + item.planBean.unit;
            // Without pool data the day counts as zero: no time, 0 units, the whole daily target
            // still remaining and an empty bar.
            layoutParams.width = 0;
        }
        viewProgress.setLayoutParams(layoutParams);

        helper.setText(R.id.tv_name, item.planBean.name)
                .setText(R.id.tv_desc, item.planBean.desc)
                .setText(R.id.tv_time, spannableTime)
                .setText(R.id.tv_count, count)
                .setText(R.id.tv_remain_count, remainCount)
                .addOnClickListener(R.id.iv_edit)
                .addOnClickListener(R.id.cd_layout);

    }
}
