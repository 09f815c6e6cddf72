/*
 * Renders bookkeeping data as header rows and entry rows, each registered with its own layout.
 * Header rows read the nested title object (date, income, expend), and entry rows read the nested
 * content object (text, money). The branch is chosen by item type, so each item must carry the
 * nested object that matches its type, or the field access in convert fails.
 */
package me.selvinix.timelogger.main.bookkeeping;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.BookkeepingBean;

public class BookkeepingRVAdapter extends BaseMultiItemQuickAdapter<BookkeepingBean, BaseViewHolder> {
    public BookkeepingRVAdapter(List<BookkeepingBean> data) {
        super(data);
        addItemType(BookkeepingBean.TYPE_TITLE, R.layout.item_bookkeeping_title);
        addItemType(BookkeepingBean.TYPE_CONTENT, R.layout.item_bookkeeping);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookkeepingBean item) {
        // Types with no case here leave the row unfilled.
        switch (helper.getItemViewType()) {
            case BookkeepingBean.TYPE_TITLE:
                // Income and expenditure are joined to fixed label strings, and the concatenation
                // turns the numbers into text.
                helper.setText(R.id.tv_date, item.title.date)
                        .setText(R.id.tv_income, "收入:" + item.title.income)
                        .setText(R.id.tv_expend, "支出:" + item.title.expend);
                break;
            // The money value is turned into a string by concatenation; because the colour test is
            // strictly greater than zero, an amount of 0 is also shown red.
            case BookkeepingBean.TYPE_CONTENT:
                // Positive amounts are shown green, others red
                helper.setText(R.id.tv_content, item.content.content)
                        .setText(R.id.tv_money, item.content.money + "")
                        .setTextColor(R.id.tv_money, item.content.money > 0 ? BaseApplication.getContext().getResources().getColor(R.color.material_green_400) : BaseApplication.getContext().getResources().getColor(R.color.deadline_red));
                break;
        }
    }
}
