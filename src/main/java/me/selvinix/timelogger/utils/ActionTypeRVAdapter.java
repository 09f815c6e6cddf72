/*
 * Binds each TypeBean to an item_action_type row: its name into a text view, its image resource
 * into the icon view, and its color as a tint on that icon's background.
 */
package me.selvinix.timelogger.utils;

import android.graphics.drawable.Drawable;

import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DrawableUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TypeBean;

public class ActionTypeRVAdapter extends BaseRecyclerViewAdapter<TypeBean, BaseViewHolder> {

    public ActionTypeRVAdapter() {
        super(R.layout.item_action_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeBean item) {
        helper.setText(R.id.tv_name, item.name)
                .setImageResource(R.id.iv_icon, item.imageResources);

        // The color goes onto the icon view's background drawable rather than onto the image set
        // above.
        Drawable background = helper.getView(R.id.iv_icon).getBackground();
        DrawableUtils.setTint(background, item.color, false);
    }
}
