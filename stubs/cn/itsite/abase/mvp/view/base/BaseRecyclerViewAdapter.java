package cn.itsite.abase.mvp.view.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Stand-in for the ABase library's BaseRecyclerViewAdapter: a BaseQuickAdapter with the two
 * constructors the app uses.
 */
public abstract class BaseRecyclerViewAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseRecyclerViewAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseRecyclerViewAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
