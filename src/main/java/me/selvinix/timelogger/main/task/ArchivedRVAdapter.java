/*
 * Recycler adapter that shows each archived task as one row of the item_pointer_content layout,
 * writing the task text into tv_content.
 */
package me.selvinix.timelogger.main.task;

import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TaskBean;

public class ArchivedRVAdapter extends BaseRecyclerViewAdapter<TaskBean, BaseViewHolder> {


    public ArchivedRVAdapter() {
        super(R.layout.item_pointer_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        // Concatenating with an empty string turns a null task into the text "null" rather than
        // passing null.
        helper.setText(R.id.tv_content, item.task + "");
    }
}
