/*
 * Shows open tasks and archived tasks in two lists, both read from TaskDao by list name: open ones
 * under Constants.SP_KEY_TASK_ORDER and archived ones under Constants.SP_KEY_ARCHIVED. The toolbar
 * menu archives finished tasks by changing their listName, saving them, and reloading both lists.
 * The fragment is registered on EventBus from onCreateView until onDestroyView. AddTaskEvent and
 * DataImportEvent each trigger the same full reload on the main thread. loadData and onArchive use
 * the adapters, so they only work after onViewCreated has built them.
 */
package me.selvinix.timelogger.main.task;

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

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.config.Constants;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.event.AddTaskEvent;
import me.selvinix.timelogger.event.DataImportEvent;

/**
 * 待办：未归档的待办项可勾选完成，已完成的可归档
 */
public class TaskFragment extends BaseFragment {
    private static final String TAG = TaskFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rv_archived)
    RecyclerView rvArchived;
    /**
     * Held so onDestroyView can release the bound views.
     */
    private Unbinder unbinder;
    /**
     * Created in onViewCreated; it holds the open tasks, and onArchive reads its current data.
     */
    private TaskRVAdapter mAdapter;
    private ArchivedRVAdapter mArchivedAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; registering an already registered
        // subscriber again makes EventBus throw.
        EventBus.getDefault().register(this);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStateBar(toolbar);
        toolbarTitle.setText("待办");
        toolbarMenu.setText("归档");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        // The back arrow goes through the activity's back handling, so it pops this screen like
        // the back key does.
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());

        // Starts empty; loadData fills it at the end of onViewCreated.
        mAdapter = new TaskRVAdapter(new ArrayList<TaskBean>());
        // Checking a task only logs it here; nothing is saved by this listener.
        mAdapter.setTaskCheckedListener((taskBean, position) -> ALog.e(TAG, "checked:" + taskBean.task));
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(mAdapter);
        mArchivedAdapter = new ArchivedRVAdapter();
        rvArchived.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvArchived.setAdapter(mArchivedAdapter);
        loadData();
    }

    private void loadData() {
        // Each call replaces a whole list with a fresh query, so the lists always match the
        // database after any change.
        mAdapter.setNewData(TaskDao.getDatasFromListName(Constants.SP_KEY_TASK_ORDER));
        mArchivedAdapter.setNewData(TaskDao.getDatasFromListName(Constants.SP_KEY_ARCHIVED));
    }

    /**
     * 把已完成的待办移入归档列表
     */
    @OnClick(R.id.toolbar_menu)
    public void onArchive() {
        // Only tasks currently shown in the open list are looked at; tasks that are not over stay
        // where they are.
        List<TaskBean> tasks = mAdapter.getData();
        for (TaskBean task : tasks) {
            if (task.isOver()) {
                // Archiving is just moving the task to another list name. For example, with three
                // shown tasks of which one is over, one update is made, and after the reload the
                // open list shows two tasks and the archived list gains one.
                task.listName = Constants.SP_KEY_ARCHIVED;
                TaskDao.updateTask(task);
            }
        }
        // Reloads rather than editing the adapters in place, so both lists come from the saved
        // state.
        loadData();
    }

    /**
     * Runs on the main thread because loadData hands new data to the adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddTaskEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataImportEvent event) {
        // An import can change any task, so both lists are read again.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Done after the unregister, so no event can reach a view that is no longer bound.
        unbinder.unbind();
    }
}
