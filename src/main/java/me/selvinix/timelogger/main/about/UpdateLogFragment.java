/*
 * Shows a fixed, hard-coded change log in a RecyclerView below a toolbar with a back arrow.
 * onCreateView inflates the layout, binds the annotated views with ButterKnife and wraps the
 * result for swipe-back. onViewCreated then sets up the toolbar and builds the list, so both steps
 * depend on the fields bound earlier. The entries form one flat list in display order, with each
 * header followed by its change lines, and the adapter chooses a row layout for each entry. The
 * binding is released in onDestroyView.
 */
package me.selvinix.timelogger.main.about;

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

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.ContentBean;

public class UpdateLogFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar     toolbar;
    @BindView(R.id.toolbar_title)
    TextView    toolbarTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Unbinder unbinder;

    /**
     * Factory with no arguments; no Bundle is attached to the fragment.
     */
    public static UpdateLogFragment newInstance() {
        return new UpdateLogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_log, container, false);
        // Keeps the Unbinder so onDestroyView can release the bound views; that call assumes this
        // method has already run.
        unbinder = ButterKnife.bind(this, view);
        // Returns the swipe-back wrapper supplied by BaseFragment instead of the bare inflated
        // view.
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters only in that every step reads views bound in onCreateView, which runs
        // before this method.
        initToolbar();
        initData();
        initListener();
    }

    private void initToolbar() {
        // Hands the toolbar to the inherited status-bar setup before the title and icon are
        // applied.
        initStateBar(toolbar);
        toolbarTitle.setText("更新日志");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        // A navigation tap goes to the host activity's back handling through the inherited
        // _mActivity.
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
    }

    private void initData() {
        // Two-argument (title, date) entries are headers; entries with 0 are content lines
        List<ContentBean> datas = new ArrayList<>();
        datas.add(new ContentBean("未来", "未来(2018)可能会有的功能"));
        datas.add(new ContentBean("增加数据云存储，不再是本地存储数据的形式", 0));
        datas.add(new ContentBean("增加日程模块和固定事宜提醒功能", 0));
        datas.add(new ContentBean("增加生辰表模块", 0));
        datas.add(new ContentBean("[记账]模块的改版，功能将会更加详尽", 0));

        // List order is display order: the forward-looking group comes first, then releases from
        // newest to oldest.
        datas.add(new ContentBean("2.3", "2018年09月24日"));
        datas.add(new ContentBean("增加[时间线]的合并与拆分功能，可对时间线的任务进行非常细致的修改和编辑", 0));
        datas.add(new ContentBean("增加[时间线]的删除功能", 0));

        datas.add(new ContentBean("2.1", "2017年12月20日"));
        datas.add(new ContentBean("增加[计划]模块，可以在锁屏页记录计划完成的时长，数量，可在计划页中修改增加计划等等", 0));
        datas.add(new ContentBean("可以对[时间线]的数据进行修改操作", 0));
        datas.add(new ContentBean("优化[统计]模块，优化数据的相关操作", 0));
        datas.add(new ContentBean("优化界面，将对话框借鉴miui风格的设计", 0));

        datas.add(new ContentBean("2.0", "2017年9月22日"));
        datas.add(new ContentBean("饼型统计图增加[钟表模式]", 0));
        datas.add(new ContentBean("[时间线]增加晨间日志和夜晚总结的功能", 0));
        datas.add(new ContentBean("[文字统计]增加查看某月某项总时间功能", 0));

        datas.add(new ContentBean("1.9", "2017年8月25日"));
        datas.add(new ContentBean("增加[折线图]统计", 0));
        datas.add(new ContentBean("修复按home键回到桌面重启App也会启动闪屏页的bug", 0));

        datas.add(new ContentBean("1.8", "2017年8月16日"));
        datas.add(new ContentBean("[统计图]性能大幅优化", 0));
        datas.add(new ContentBean("[数据导入]性能优化", 0));
        datas.add(new ContentBean("[个性换肤]增加\"无主题\"选项", 0));

        datas.add(new ContentBean("1.7", "2017年8月07日"));
        datas.add(new ContentBean("新增[个性换肤]功能", 0));
        datas.add(new ContentBean("修改[记账]的排序", 0));
        datas.add(new ContentBean("[反馈与建议]改为直接用邮箱发送", 0));
        datas.add(new ContentBean("[任务锁屏页]增加添加待办项的入口", 0));

        datas.add(new ContentBean("1.6", "2017年08月02日"));
        datas.add(new ContentBean("[条形图]，[任务锁屏页]界面美化", 0));
        datas.add(new ContentBean("修复一些已知bug", 0));

        datas.add(new ContentBean("1.5", "2017年07月24日"));
        datas.add(new ContentBean("修改[任务锁屏页]的样式", 0));
        datas.add(new ContentBean("新增[任务锁屏页]的预估时间提醒功能", 0));
        datas.add(new ContentBean("新增[待办项]截止时间通知栏提醒", 0));
        datas.add(new ContentBean("新增[待办项]已完成任务的归档功能", 0));
        datas.add(new ContentBean("[时间线]的时间选择器升级", 0));
        datas.add(new ContentBean("新增记账功能", 0));

        // The adapter is created only after the list is complete and receives it through its
        // constructor.
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        UpdateLogRVAdapter adapter = new UpdateLogRVAdapter(datas);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empty, so no listeners are registered.
     */
    private void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after super has torn down the view, so the fragment stops holding view
        // references.
        unbinder.unbind();
    }
}
