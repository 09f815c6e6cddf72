/*
 * Binds each TimeLineBean to an item_timeline row: its HH:MM time range, formatted duration, text
 * and type name, with the checkbox hidden. A row whose text is "未记录" and that has no type is drawn
 * as a coloured card with white text and no type label. Any other row gets a white card, dark text
 * and a type tag tinted with the type's colour.
 */
package me.selvinix.timelogger.main.split;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DrawableUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TimeLineBean;

public class SplitRVAdapter extends BaseRecyclerViewAdapter<TimeLineBean, BaseViewHolder> {
    private static final String TAG = SplitRVAdapter.class.getSimpleName();

    public SplitRVAdapter() {
        super(R.layout.item_timeline);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeLineBean item) {
        // The duration is computed in milliseconds straight from the two timestamps. For example,
        // 10:00 to 10:30 gives 1800000.
        long duration = item.endTime - item.startTime;
        ALog.e(TAG, "duration:" + duration);
        helper.setText(R.id.tv_time_bucket, DateUtils.formatHHMM(item.startTime) + "-" + DateUtils.formatHHMM(item
                .endTime))

                .setText(R.id.tv_duration, DateUtils.formatTime(duration))
                .setTextColor(R.id.tv_duration, BaseApplication.getContext().getResources().getColor(R.color
                        .colorPrimary))

                .setText(R.id.tv_thing, item.thing)
                .setText(R.id.tv_type, item.getType() == null ? "" : item.getType().name)

                .setVisible(R.id.checkbox, false);

        TextView tvType = helper.getView(R.id.tv_type);
        Drawable background = tvType.getBackground();
        TextView tvTimeBucket = helper.getView(R.id.tv_time_bucket);
        Drawable tvTimeBucketBackground = tvTimeBucket.getBackground();
        CardView cvThing = helper.getView(R.id.cv_thing);

        // Both conditions must hold. An "未记录" row that does have a type takes the normal branch.
        if (item.thing.equals("未记录") && item.getType() == null) {
            tvType.setVisibility(View.GONE);
            cvThing.setCardBackgroundColor(0xff607d8b);
            helper.setTextColor(R.id.tv_thing, Color.WHITE).setTextColor(R.id.tv_duration, Color.WHITE);
            // The time-range background is tinted with the same colour as the card.
            DrawableUtils.setTint(tvTimeBucketBackground, 0xff607d8b, false);
        } else {
            // Row views are recycled, so this branch resets every property the other branch
            // changes: visibility, card colour, text colours and the time-range tint.
            if (item.getType() != null) {
                // The type tag is tinted only when a type exists. Without a type, the tag keeps
                // whatever tint it already has.
                DrawableUtils.setTint(background, item.getType().color, false);
            }
            DrawableUtils.setTint(tvTimeBucketBackground, tvTimeBucket.getResources().getColor(R.color
                    .base_color), false);
            tvType.setVisibility(View.VISIBLE);
            cvThing.setCardBackgroundColor(Color.WHITE);
            helper.setTextColor(R.id.tv_thing, tvTimeBucket.getResources().getColor(R.color.base_black))

                    .setTextColor(R.id.tv_duration, tvTimeBucket.getResources().getColor(R.color.base_black));
        }
    }

}
