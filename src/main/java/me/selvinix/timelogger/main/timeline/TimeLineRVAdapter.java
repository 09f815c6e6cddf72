/*
 * Binds TimeLineBean entries to item_timeline rows, showing the time range, duration, thing, type
 * name and an edit-mode checkbox. The checkbox writes the user's choice back into the bean's
 * isSelected field, which the fragment later reads to find selected rows. Unrecorded gaps, meaning
 * the thing "未记录" with no type, get a fixed slate card color and white text. Every other row gets
 * a white card tinted by its type.
 */
package me.selvinix.timelogger.main.timeline;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DrawableUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TimeLineBean;

public class TimeLineRVAdapter extends BaseRecyclerViewAdapter<TimeLineBean, BaseViewHolder> {
    /**
     * Controls checkbox visibility for every row; changed only through notifyEditModel.
     */
    private boolean isEdit;

    public TimeLineRVAdapter(int layout) {
        super(layout);
    }

    public void notifyEditModel(boolean isEdit) {
        this.isEdit = isEdit;
        // All rows are redrawn so each checkbox picks up the new visibility.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final TimeLineBean item) {
        // Passed to DateUtils.formatTime in the same units as startTime and endTime.
        long duration = item.endTime - item.startTime;
        //复用的ViewHolder仍带着上一项的监听，先移除以免setChecked改动上一项的选中状态
        ((CheckBox) helper.getView(R.id.checkbox)).setOnCheckedChangeListener(null);
        helper.setText(R.id.tv_time_bucket, DateUtils.formatHHMM(item.startTime) + "-" + DateUtils.formatHHMM(item.endTime))
                .setText(R.id.tv_duration, DateUtils.formatTime(duration))
                .setTextColor(R.id.tv_duration, BaseApplication.getContext().getResources().getColor(R.color.colorPrimary))
                .setText(R.id.tv_thing, item.thing)
                .setText(R.id.tv_type, item.getType() == null ? "" : item.getType().name)
                .setVisible(R.id.checkbox, isEdit)
                .setChecked(R.id.checkbox, item.isSelected)
                .addOnClickListener(R.id.cv_thing)
        ;

        final CheckBox checkbox = helper.getView(R.id.checkbox);
        // Attached only after setChecked has applied the stored state, so only user toggles reach
        // item.isSelected.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.isSelected = b;
            }
        });

        TextView tvType = helper.getView(R.id.tv_type);
        Drawable background = tvType.getBackground();
        TextView tvTimeBucket = helper.getView(R.id.tv_time_bucket);
        Drawable tvTimeBucketBackground = tvTimeBucket.getBackground();
        CardView cvThing = helper.getView(R.id.cv_thing);
        // Both conditions must hold: a "未记录" row that has a type is drawn like a normal entry.
        if (item.thing.equals("未记录") && item.getType() == null) {
            //hide type
            tvType.setVisibility(View.GONE);

            cvThing.setCardBackgroundColor(0xff607d8b);
            helper.setTextColor(R.id.tv_thing, Color.WHITE)
                    .setTextColor(R.id.tv_duration, Color.WHITE);
            DrawableUtils.setTint(tvTimeBucketBackground, 0xff607d8b, false);
        } else {
            //find type color and reset
            if (item.getType() != null) {
                DrawableUtils.setTint(background, item.getType().color, false);
            }
            DrawableUtils.setTint(tvTimeBucketBackground, tvTimeBucket.getResources().getColor(R.color.base_color), false);

            tvType.setVisibility(View.VISIBLE);
            cvThing.setCardBackgroundColor(Color.WHITE);
            helper.setTextColor(R.id.tv_thing, tvTimeBucket.getResources().getColor(R.color.base_black))
                    .setTextColor(R.id.tv_duration, tvTimeBucket.getResources().getColor(R.color.base_black));
        }
    }

}
