/*
 * Shows every bookkeeping record in one list grouped by day. onViewCreated reads all records from
 * BookkeepingDao, groupByDay flattens them into title rows and content rows, and
 * BookkeepingRVAdapter renders the mixed list by each row's type. Each title row carries the
 * income and expense totals of the records that follow it.
 */
package me.selvinix.timelogger.main.bookkeeping;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.BookkeepingBean;
import me.selvinix.timelogger.bean.BookkeepingContentBean;
import me.selvinix.timelogger.bean.BookkeepingTitleBean;
import me.selvinix.timelogger.database.dao.BookkeepingDao;

/**
 * 记账：按日分组，每日标题显示当日收入与支出
 */
public class BookkeepingFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_log, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The swipe-back wrapper, not the inflated view itself, is what becomes the fragment's
        // view.
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStateBar(toolbar);
        toolbarTitle.setText("记账");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The DAO is queried on the calling thread, which here is the main thread, and the result
        // is built before the adapter is created.
        recyclerView.setAdapter(new BookkeepingRVAdapter(groupByDay(BookkeepingDao.getAllDatas())));
    }

    /**
     * 按创建日期分组，最新的一天在前，每天先放标题行再放当天的记录
     */
    private List<BookkeepingBean> groupByDay(List<BookkeepingContentBean> contents) {
        // Sorts the passed list in place, newest createTime first, so all records of one day are
        // adjacent and a single pass can group them.
        Collections.sort(contents, (a, b) -> Long.compare(b.createTime, a.createTime));
        List<BookkeepingBean> datas = new ArrayList<>();
        BookkeepingTitleBean title = null;
        for (BookkeepingContentBean content : contents) {
            String day = DateUtils.formatYYYYMMDD(content.createTime);
            // A new title starts whenever the formatted day differs from the current title's day;
            // records on days A, A, B give title A, A, A, title B, B.
            if (title == null || !title.date.equals(day)) {
                title = new BookkeepingTitleBean();
                title.date = day;
                BookkeepingBean titleRow = new BookkeepingBean();
                titleRow.type = BookkeepingBean.TYPE_TITLE;
                titleRow.title = title;
                datas.add(titleRow);
            }
            // Positive amounts add to income; zero and negative amounts add to expend, so expend
            // accumulates as a negative sum, e.g. -20 and -5 give -25.
            if (content.money > 0) {
                title.income += content.money;
            } else {
                title.expend += content.money;
            }
            // The title row already added to datas is the same object still being summed into, so
            // its totals are complete once the loop moves on to another day.
            BookkeepingBean row = new BookkeepingBean();
            row.type = BookkeepingBean.TYPE_CONTENT;
            row.content = content;
            datas.add(row);
        }
        return datas;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings after the base teardown so the bound fields no longer point
        // at the destroyed views.
        unbinder.unbind();
    }
}
