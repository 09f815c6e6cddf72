/*
 * Shows one day's time-line entries as a list, with a morning-log header row and an
 * evening-summary footer row, and lets the user edit, merge and split entries. refresh records the
 * chosen date in mDate, updates the date labels and asks TimeLinePresenter for that day's entries
 * and summary. The presenter's answers arrive through the public response methods, which fill the
 * adapter and the header and footer text. Event-bus events reload the current date or send a saved
 * split to the presenter. The edit button toggles a mode in which rows show checkboxes, and
 * getSelectedData turns those checks into the list and flags that merge and split use.
 */
package me.selvinix.timelogger.main.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.listener.OnCalendarChangedListener;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.SummaryBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.event.DataImportEvent;
import me.selvinix.timelogger.event.DateChangeEvent;
import me.selvinix.timelogger.event.SplitSavedEvent;
import me.selvinix.timelogger.event.TaskEvent;
import me.selvinix.timelogger.main.lock.LockActivity;
import me.selvinix.timelogger.main.split.SplitFragment;
import me.selvinix.timelogger.main.timeline.presenter.TimeLinePresenter;
import me.selvinix.timelogger.utils.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

public class TimeLine2Fragment extends BaseFragment {
    public static final String TAG = TimeLine2Fragment.class.getSimpleName();
    /**
     * Used both as the edit dialog's title and as placeholder text when the stored log is empty;
     * EVENING_LOG_TITLE plays the same role for the footer.
     */
    public static final String MORNING_LOG_TITLE = "晨间日志";
    public static final String EVENING_LOG_TITLE = "晚上总结";
    @BindView(R.id.ncalendar)
    NCalendar mNCalendar;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_month)
    TextView mTvMonth;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab_edit)
    FloatingActionButton mFabEdit;
    @BindView(R.id.edit_line)
    View mEditLine;
    @BindView(R.id.ll_edit_operator)
    LinearLayout mLlEditOperator;
    private TextView mTvMorningLog;
    private TextView mTvEveningLog;
    private TimeLineRVAdapter mAdapter;
    private Unbinder unbinder;
    private SummaryBean mCurrentSummary;
    private TimeLinePresenter mPresenter;
    /**
     * The refresh path from the calendar builds the month and day without zero padding, so this
     * holds whichever form last reached refresh.
     */
    private String mDate;//当前选中的日期
    /**
     * The day's list exactly as last delivered to responseTimeLine, before any edit-mode
     * reshaping; merge receives it as the full list.
     */
    private List<TimeLineBean> mDatas = new ArrayList<>();
    /**
     * Also decides whether responseTimeLine shows the data directly or hands it back to the
     * presenter.
     */
    private boolean isEdit = false;
    /**
     * Set by getSelectedData to the id of the row just before the last selected row. It is 0 when
     * that row is at index 0.
     */
    private int lastSplitId;//选中数据前一条数据的id
    /**
     * Recomputed by every getSelectedData call and read by the merge branch straight after that
     * call.
     */
    private boolean isContinuous = true;

    public static TimeLine2Fragment newInstance() {

        TimeLine2Fragment fragment = new TimeLine2Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline2, container, false);
        // Registering here is paired with unbind and unregister in onDestroyView, so each view
        // creation gets exactly one registration.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData must run first: initListener attaches to mTvMorningLog, mTvEveningLog and
        // mAdapter, which initData creates.
        initData();
        initListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskEvent event) {
        ALog.e(TAG, "get TaskEvent");
        refresh(mDate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataImportEvent event) {
        refresh(mDate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplitEvent(SplitSavedEvent event) {
        // Relies on lastSplitId left by the getSelectedData call in the split branch, and reads
        // the day's rows fresh from the DAO using mDate.
        mPresenter.split(event.splitBean, lastSplitId, event.splitDatas, TimeLineDao.getDatasFromDay(mDate));
    }

    private void initData() {
        mAdapter = new TimeLineRVAdapter(R.layout.item_timeline);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setAdapter(mAdapter);

        // Header and footer share one layout; the header hides its top line and the footer its
        // bottom line.
        View viewMorningLog = LayoutInflater.from(_mActivity).inflate(R.layout.item_summary, null);
        viewMorningLog.findViewById(R.id.view_top_line).setVisibility(View.GONE);
        mTvMorningLog = (TextView) viewMorningLog.findViewById(R.id.tv_thing);
        mAdapter.setHeaderView(viewMorningLog);

        View viewEveningLog = LayoutInflater.from(_mActivity).inflate(R.layout.item_summary, null);
        viewEveningLog.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
        mTvEveningLog = (TextView) viewEveningLog.findViewById(R.id.tv_thing);
        mAdapter.setFooterView(viewEveningLog);

        mPresenter = new TimeLinePresenter(this);

        // The first load shows the current day.
        refresh(DateUtils.formatYYYYMMDD(System.currentTimeMillis()));
    }

    private void refresh(String dateStr) {
        mDate = dateStr;
        // Expects three dash-separated parts; for "Y-M-D" the labels become Y年M月D日 and M月.
        String[] split = dateStr.split("-");
        mTvDate.setText(split[0] + "年" + split[1] + "月" + split[2] + "日");
        mTvMonth.setText(split[1] + "月");

        // Two independent requests; their results come back through responseTimeLine and through
        // responseSummary or responseSummaryError.
        mPresenter.getTimeLineFromDate(dateStr);
        mPresenter.getSummaryFromDay(dateStr);
    }

    private void initListener() {
        mNCalendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(LocalDate localDate) {
                String dateStr = localDate.getYear() + "-" + localDate.getMonthOfYear() + "-" + localDate.getDayOfMonth();
                refresh(dateStr);
            }
        });

        mTvMorningLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentSummary is set only by responseSummary or responseSummaryError, so these
                // clicks depend on refresh having completed one of them.
                DialogHelper.showSummaryEditDialog(_mActivity, MORNING_LOG_TITLE, mCurrentSummary.morningLog, new DialogHelper.OnSummaryEditListener() {
                    @Override
                    public void clickComfirm(String content) {
                        mCurrentSummary.morningLog = content;
                        // An empty entry restores the placeholder title while the empty string
                        // itself is still saved.
                        mTvMorningLog.setText(TextUtils.isEmpty(content) ? MORNING_LOG_TITLE : content);
                        mPresenter.saveSummary(mCurrentSummary);
                    }
                });
            }
        });
        mTvEveningLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showSummaryEditDialog(_mActivity, EVENING_LOG_TITLE, mCurrentSummary.eveningLog, new DialogHelper.OnSummaryEditListener() {
                    @Override
                    public void clickComfirm(String content) {
                        mCurrentSummary.eveningLog = content;
                        mTvEveningLog.setText(TextUtils.isEmpty(content) ? EVENING_LOG_TITLE : content);
                        mPresenter.saveSummary(mCurrentSummary);
                    }
                });
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public boolean onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    final TimeLineBean bean = mAdapter.getItem(position);

                    DialogHelper.showTimeLineEditDialog(_mActivity, bean, true, new DialogHelper.OnTimeLineEditListener() {
                        @Override
                        public void clickComfirm(TimeLineBean bean) {
                            //id为0表示该条记录尚未保存，需要新增，否则就是更新。
                            if (bean.id == 0) {
                                // For position 0 lastId stays 0; for position 3 it is the id of
                                // the row at 2. The presenter gets it together with the day's
                                // stored rows.
                                int lastId = 0;
                                if (position > 0) {
                                    lastId = mAdapter.getItem(position - 1).id;//获取前一个数据
                                }
                                mPresenter.editNotRecord(bean, lastId, TimeLineDao.getDatasFromDay(mDate));
                            } else {
                                // The presenter is given the position so
                                // responseUpdateTimeLineSuccess can replace that same row.
                                mPresenter.requestUpdateTimeLine(bean, position);
                            }
                        }
                    }, new DialogHelper.OnDeleteListener() {
                        @Override
                        public void clickDelete() {
                            // Rows with typeId 0 are the unrecorded gaps; deleting them is refused
                            // with a toast.
                            if (mAdapter.getItem(position).typeId == 0) {
                                ToastUtils.showToast(_mActivity, "未记录不可删");
                            } else {
                                mPresenter.deleteTimeLine(mAdapter.getItem(position));
                            }
                        }
                    });

                    return false;
                }
            }
        );
    }

    public void responseSummary(String date, SummaryBean bean) {
        // Kept so the header and footer dialogs edit and save this same bean.
        mCurrentSummary = bean;

        //设置晨间日志和晚上总结文本(不为空时显示内容，否则显示默认提示)
        if (TextUtils.isEmpty(mCurrentSummary.morningLog)) {
            mTvMorningLog.setText(MORNING_LOG_TITLE);
        } else {
            mTvMorningLog.setText(mCurrentSummary.morningLog);
        }

        if (TextUtils.isEmpty(mCurrentSummary.eveningLog)) {
            mTvEveningLog.setText(EVENING_LOG_TITLE);
        } else {
            mTvEveningLog.setText(mCurrentSummary.eveningLog);
        }
    }

    public void responseSummaryError(String date) {
        // When no summary could be loaded, a new bean for this date gives the edit dialogs
        // something to fill and save.
        mCurrentSummary = new SummaryBean();
        mCurrentSummary.day = date;
        mTvMorningLog.setText(MORNING_LOG_TITLE);
        mTvEveningLog.setText(EVENING_LOG_TITLE);
    }

    public void responseEditTimeLine(String date, List<TimeLineBean> datas) {
        mAdapter.setNewData(datas);
        EventBus.getDefault().post(new DateChangeEvent(date));
    }

    //获取当日的时间线
    public void responseTimeLine(String date, List<TimeLineBean> datas) {
        ALog.e(TAG, "isEdit:" + isEdit);
        // mDatas keeps the day's stored list, which merge passes on. In edit mode the presenter
        // reshapes the list first.
        mDatas = datas;
        // In edit mode the list goes back to the presenter instead of straight into the adapter.
        if (isEdit) {
            mPresenter.generateEditModelData(date, datas);
        } else {
            mAdapter.setNewData(datas);
            EventBus.getDefault().post(new DateChangeEvent(date));
        }
    }

    public void responseUpdateTimeLineSuccess(TimeLineBean bean, int position) {
        // Replaces the row at the position passed earlier with requestUpdateTimeLine, then redraws
        // every row.
        mAdapter.setData(position, bean);
        mAdapter.notifyDataSetChanged();
    }


    public void responseSaveSummaryResult(boolean result) {
        if (result) {
            ToastUtils.showToast(_mActivity, "保存成功");
        } else {
            ToastUtils.showToast(_mActivity, "保存失败");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Undoes the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_merge, R.id.tv_split, R.id.tv_task, R.id.fab_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_merge:
                final List<TimeLineBean> selectedData = getSelectedData();
                // Needs at least two selected rows, which also guarantees index 1 exists for the
                // target choice below.
                if (selectedData.size() < 2) {
                    ToastUtils.showToast(_mActivity, "必须选择2个以上的数据才能进行合并");
                    return;
                }
                // For example, rows 2, 3 and 4 pass, but 2 and 4 fail.
                if (!isContinuous) {
                    ToastUtils.showToast(_mActivity, "必须选中连续的数据才能合并");
                    return;
                }

                // If the first selected row is an unrecorded gap, the dialog is prefilled from the
                // second row instead.
                TimeLineBean targetBean = selectedData.get(0).thing.equals("未记录") ? selectedData.get(1) : selectedData.get(0);
                DialogHelper.showTimeLineEditDialog(_mActivity, targetBean, false, new DialogHelper.OnTimeLineEditListener() {
                    @Override
                    public void clickComfirm(TimeLineBean bean) {
                        // The dialog's chosen thing and type become those of the merged entry;
                        // passing null for the delete listener offers no delete.
                        mPresenter.merge(selectedData, mDatas, bean.thing, bean.typeId);
                    }
                }, null);
                break;
            case R.id.tv_split:
                List<TimeLineBean> selectedDataSplit = getSelectedData();
                if (selectedDataSplit.size() != 1) {
                    ToastUtils.showToast(_mActivity, "只能对一项数据进行拆分");
                    return;
                }
                // This getSelectedData call also sets lastSplitId, which onSplitEvent uses when
                // the split is saved.
                _mActivity.start(SplitFragment.newInstance(selectedDataSplit.get(0)));

                break;
            case R.id.tv_task:
                Intent intent = new Intent(_mActivity, LockActivity.class);
                _mActivity.startActivity(intent);
                break;
            case R.id.fab_edit:
                // isEdit flips before the reload below, so responseTimeLine sees false and shows
                // the stored rows directly.
                isEdit = !isEdit;
                mAdapter.notifyEditModel(isEdit);
                if (isEdit) {
                    mEditLine.setVisibility(View.VISIBLE);
                    mLlEditOperator.setVisibility(View.VISIBLE);

                    // Entering edit mode reshapes the rows already in the adapter rather than
                    // reloading them.
                    mPresenter.generateEditModelData(mDate, mAdapter.getData());
                } else {
                    mEditLine.setVisibility(View.GONE);
                    mPresenter.getTimeLineFromDate(mDate);

                    mLlEditOperator.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Collects the rows whose isSelected flag the adapter's checkboxes set, and recomputes
     * isContinuous and lastSplitId on each call.
     */
    private List<TimeLineBean> getSelectedData() {
        List<TimeLineBean> selectedData = new ArrayList<>();
        List<TimeLineBean> data = mAdapter.getData();

        int firstData = -1;
        isContinuous = true;
        lastSplitId = 0;

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                if (firstData == -1) {
                    firstData = i;
                } else {
                    // firstData advances as the expected next index. With rows 2, 3 and 5 selected
                    // it goes 2, then 3 (matches), then 4, which is not 5, so isContinuous becomes
                    // false.
                    if (++firstData != i) {
                        isContinuous = false;
                    }
                }

                if (i != 0) {
                    // Overwritten at every selected row, so only the last selected row decides the
                    // final value.
                    lastSplitId = data.get(i - 1).id;
                }

                selectedData.add(data.get(i));
            }
        }

        return selectedData;
    }
}
