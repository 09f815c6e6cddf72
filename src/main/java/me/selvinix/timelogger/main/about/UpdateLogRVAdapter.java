/*
 * Turns ContentBean entries into two kinds of rows: headers showing a title and a date, and
 * content rows showing one text. The base adapter picks the layout registered with addItemType
 * from each item's type, and convert fills the views for that type.
 */
package me.selvinix.timelogger.main.about;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.ContentBean;

public class UpdateLogRVAdapter extends BaseMultiItemQuickAdapter<ContentBean, BaseViewHolder> {
    public UpdateLogRVAdapter(List<ContentBean> data) {
        super(data);
        // 1: version header, 2: change line
        addItemType(ContentBean.TYPE_TITLE, R.layout.item_pointer_title);
        addItemType(ContentBean.TYPE_CONTENT, R.layout.item_pointer_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentBean item) {
        // Any type other than the two registered ones matches no case, and the row is left as
        // inflated.
        switch (helper.getItemViewType()) {
            case ContentBean.TYPE_TITLE:
                // TextUtils.isEmpty treats null and "" alike, so a header without a date hides
                // tv_date; the "null" text that the concatenation gives for a null date is then
                // never visible.
                helper.setText(R.id.tv_title, item.title)
                        .setVisible(R.id.tv_date, TextUtils.isEmpty(item.date) ? false : true)
                        .setText(R.id.tv_date, item.date + "");
                break;
            case ContentBean.TYPE_CONTENT:
                helper.setText(R.id.tv_content, item.content);
                break;
        }
    }
}
