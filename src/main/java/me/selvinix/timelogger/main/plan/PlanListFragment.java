/*
 * Lists all plans, each paired with today's day-pool record, and opens the edit or detail screen
 * from child views of a row. refresh builds the list on an io thread and loads it into
 * PlanRVAdapter on the main thread. It runs once when the view is created and again on every
 * PlanChangedEvent received while the view exists. The toolbar menu opens PlanEditFragment in add
 * mode.
 */
package me.selvinix.timelogger.main.plan;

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
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.bean.PlanListBean;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.event.PlanChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every plan with today's progress. Reloads whenever a plan is added, changed or deleted.
 */
public class PlanListFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    /**
     * Created in initData; refresh and the child-click listener both use it, so it must exist
     * before either runs.
     */
    private PlanRVAdapter adapter;

    public static PlanListFragment newInstance() {
        return new PlanListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Unregistered in onDestroyView; the two calls must stay paired.
        EventBus.getDefault().register(this);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData creates the adapter that initListener attaches its listener to.
        initToolbar();
        initData();
        initListener();
    }

    private void initToolbar() {
        initStateBar(toolbar);
        toolbarTitle.setText("计划");
        toolbarMenu.setText("添加");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new PlanRVAdapter();
        recyclerView.setAdapter(adapter);
        refresh();
    }

    /**
     * Pairs each plan with its pool for today (null when nothing was logged today) on the io
     * thread, then shows the list on the main thread.
     */
    private void refresh() {
        Observable.create((ObservableEmitter<List<PlanListBean>> oe) -> {
            // Today is computed once per refresh as the formatted day string that PlanDayPoolDao
            // is queried by.
            String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
            List<PlanListBean> data = new ArrayList<>();
            for (PlanBean plan : PlanDao.getAllPlans()) {
                PlanListBean bean = new PlanListBean();
                bean.planBean = plan;
                bean.poolBean = PlanDayPoolDao.getPoolFromDay(today, plan.id);
                data.add(bean);
            }
            // A single list is emitted per refresh, and the subscriber replaces the adapter data
            // with it rather than merging.
            oe.onNext(data);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> adapter.setNewData(data));
    }

    private void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The row's plan is read once, so both child views act on the same plan.
                PlanBean plan = adapter.getItem(position).planBean;
                switch (view.getId()) {
                    case R.id.iv_edit:
                        // false opens the editor for an existing plan; the add button instead
                        // passes null with true.
                        _mActivity.start(PlanEditFragment.newInstance(plan, false));
                        break;
                    case R.id.cd_layout:
                        _mActivity.start(PlanDetailFragment.newInstance(plan));
                        break;
                }
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanChangedEvent event) {
        // Reloads everything from the database, so adding, editing and deleting a plan all take
        // the same path.
        refresh();
    }

    @OnClick(R.id.toolbar_menu)
    public void onViewClicked() {
        // No plan and true open the editor in add mode.
        _mActivity.start(PlanEditFragment.newInstance(null, true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
