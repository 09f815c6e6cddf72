/*
 * Binds each AppUsageBean to one item_app_usage row, showing the app's icon and label, its
 * last-used time and its time in the foreground.
 */
package me.selvinix.timelogger.main.statistics;

import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DateUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.AppUsageBean;

public class AppUsageTimeRVAdapter extends BaseRecyclerViewAdapter<AppUsageBean, BaseViewHolder> {

    public AppUsageTimeRVAdapter() {
        super(R.layout.item_app_usage);
    }


    @Override
    protected void convert(BaseViewHolder helper, AppUsageBean item) {
        // Icon and name can be null when the package lookup in AppUsageTimeFragment failed; both
        // times go through DateUtils formatters.
        helper.setImageDrawable(R.id.iv_icon, item.icon)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_last_time_stamp, "最后使用：" + DateUtils.formatYYYYMMDDHHMMSS(item.lastTimeStamp))
                .setText(R.id.tv_foreground, "使用时长：" + DateUtils.formatTime(item.totalTimeInForeground));
    }
}
