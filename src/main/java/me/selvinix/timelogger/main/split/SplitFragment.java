/*
 * Lets the user cut one timeline entry into consecutive pieces, edit them and save the result. The
 * original entry arrives as a serialized argument, is halved into mData, and mData is shown
 * through SplitRVAdapter. Tapping a row opens a menu to edit its content or type, move its start
 * or end, delete it, or halve it again. Time edits and deletes keep each piece's end equal to the
 * next piece's start. Saving posts a SplitSavedEvent with the pieces whose typeId is nonzero plus
 * the original entry, then pops the page.
 */
package me.selvinix.timelogger.main.split;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.event.SplitSavedEvent;
import me.selvinix.timelogger.utils.DialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 拆分页面
 */
public class SplitFragment extends BaseFragment {
    private static final String TAG = SplitFragment.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView mToolbarMenu;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private Unbinder unbinder;
    private SplitRVAdapter mAdapter;

    /**
     * Array order is the index the dialog returns, and it matches cases 0 to 3 in
     * showSelectedDialog. Reordering one means reordering the other.
     */
    private String[] mSelectedItems = {"内容编辑", "起始时间", "结束时间", "继续拆分",};
    /**
     * Read back from the arguments in onCreate. It is split once in initData and sent unchanged in
     * the saved event.
     */
    private TimeLineBean mSplitBean;//拆分的原始数据
    /**
     * Ordered pieces whose indexes equal adapter positions. Every edit mutates this list in place
     * and then calls refresh.
     */
    private List<TimeLineBean> mData;

    /**
     * The bean is stored under the "bean" key, and onCreate reads it back from that key.
     * TimeLineBean therefore has to stay Serializable.
     */
    public static SplitFragment newInstance(TimeLineBean splitBean) {
        SplitFragment fragment = new SplitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", splitBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplitBean = (TimeLineBean) getArguments().getSerializable("bean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar();
        // initData must run before initListener, because initListener registers on mAdapter, which
        // initData creates.
        initData();
        initListener();
    }

    private void initToolbar() {
        initStateBar(mToolbar);
        mToolbarTitle.setText("拆分");
        mToolbarMenu.setText("保存");
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdapter = new SplitRVAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mData = new ArrayList<>();
        // The list is empty here, so the first split puts the two halves at indexes 0 and 1.
        split(mSplitBean, 0);
    }

    private void refresh(List<TimeLineBean> data) {
        // The same mData list object is handed to the adapter, which is why getItem(position) and
        // mData.get(position) refer to the same bean.
        mAdapter.setNewData(data);
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                showSelectedDialog(mAdapter.getItem(position), position);
            }
        });
    }

    private void showSelectedDialog(final TimeLineBean item, final int position) {
        new AlertDialog.Builder(_mActivity).setItems(mSelectedItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        DialogHelper.showTimeLineEditDialog(_mActivity, item, true, new DialogHelper
                                        .OnTimeLineEditListener() {
                                    @Override
                                    public void clickComfirm(TimeLineBean bean) {
                                        // Only the type and the text are copied back from the
                                        // dialog result. The times stay as they are.
                                        item.typeId = bean.typeId;
                                        item.thing = bean.thing;
                                        refresh(mData);
                                    }
                                }
                                , new DialogHelper.OnDeleteListener() {
                                    @Override
                                    public void clickDelete() {
                                        // The head and tail anchor the original start and end, so
                                        // they cannot be removed. The removed piece's span goes to
                                        // the next piece. For example, with 10:00-10:30,
                                        // 10:30-11:00 and 11:00-12:00, deleting the middle one
                                        // makes the last piece 10:30-12:00.
                                        if (position == 0 || position == mData.size() - 1) {
                                            ToastUtils.showToast(_mActivity, "头和尾不能删哦");
                                            return;
                                        }
                                        mData.get(position + 1).startTime = item.startTime;
                                        mData.remove(position);
                                        refresh(mData);
                                    }
                                });
                        break;
                    case 1:
                        // Moving a start also moves the previous piece's end, and the first piece
                        // has no previous piece. Its start is the original start.
                        if (position == 0) {
                            ToastUtils.showToast(_mActivity, "第一个不可编辑起始时间");
                            return;
                        }
                        Calendar instance = Calendar.getInstance();
                        instance.setTimeInMillis(item.startTime);
                        showTimePickerDialog(instance, true, position);
                        break;
                    case 2:
                        // Moving an end also moves the next piece's start, and the last piece has
                        // no next piece.
                        if (position == mData.size() - 1) {
                            ToastUtils.showToast(_mActivity, "最后一个不可编辑结束时间");
                            return;
                        }
                        Calendar instance1 = Calendar.getInstance();
                        instance1.setTimeInMillis(item.endTime);
                        showTimePickerDialog(instance1, false, position);
                        break;
                    case 3:
                        // The clicked row is replaced in place by its two halves.
                        split(item, position);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void split(TimeLineBean splitBean, int position) {
        // The check uses getDuration. Entries of 30 seconds or less are refused, and mData is not
        // changed.
        if (splitBean.getDuration() <= DateUtils.ONE_SECOND * 30) {
            ToastUtils.showToast(_mActivity, "小于30秒的任务不可再进行拆分");
            return;
        }
        TimeLineBean firstBean = new TimeLineBean();
        firstBean.startTime = splitBean.startTime;
        firstBean.thing = splitBean.thing;
        firstBean.day = splitBean.day;
        firstBean.typeId = splitBean.typeId;
        // The midpoint is computed with integer division on milliseconds. For example, 10:00 to
        // 11:00 gives a first half of 10:00-10:30 and a second half of 10:30-11:00.
        firstBean.endTime = splitBean.startTime + (splitBean.endTime - splitBean.startTime) / 2;

        TimeLineBean lastBean = new TimeLineBean();
        lastBean.startTime = firstBean.endTime;
        lastBean.thing = splitBean.thing;
        lastBean.day = splitBean.day;
        lastBean.typeId = splitBean.typeId;
        lastBean.endTime = splitBean.endTime;


        // Both halves are inserted ahead of the bean being split, which pushes that bean to
        // position+2.
        mData.add(position, firstBean);
        mData.add(position + 1, lastBean);

        // On a re-split, the clicked row now sits after the two new halves, and this call drops it
        // so the halves take its place.
        mData.remove(splitBean);

        refresh(mData);
    }

    /**
     * The calendar starts from the piece's own timestamp. Only hour and minute are replaced, so
     * the date stays the same.
     */
    private void showTimePickerDialog(final Calendar calendar, final boolean isStartTime, final int position) {
        //实例化
        TimePickerDialog timePickerDialog = new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                ALog.e(TAG, "hour:" + hour + "  minute:" + minute);

                calendar.set(Calendar.HOUR_OF_DAY, hour);//24时
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);

                if (isStartTime) {
                    // The new start must be at least 30 seconds after the previous piece's start
                    // and not after this piece's end. For example, if the previous piece starts at
                    // 10:00, picking 10:00 is refused because 10:00 plus 30 seconds is later than
                    // 10:00.
                    if (mData.get(position - 1).startTime + DateUtils.ONE_SECOND * 30 > calendar.getTimeInMillis()) {
                        ToastUtils.showToast(_mActivity, "不能超过上一个任务的起始时间哦");
                        return;
                    }
                    if (mData.get(position).endTime < calendar.getTimeInMillis()) {
                        ToastUtils.showToast(_mActivity, "结束时间不能小于起始时间");
                        return;
                    }
                    // Both sides of the shared boundary are written, so the previous piece's end
                    // keeps matching this piece's start.
                    mData.get(position).startTime = calendar.getTimeInMillis();
                    mData.get(position - 1).endTime = calendar.getTimeInMillis();
                } else {
                    // The new end must be at least 30 seconds before the next piece's end and not
                    // before this piece's start. This leaves the next piece at least 30 seconds
                    // long.
                    if (mData.get(position + 1).endTime - DateUtils.ONE_SECOND * 30 < calendar.getTimeInMillis()) {
                        ToastUtils.showToast(_mActivity, "不能小于下一个任务的结束时间哦");
                        return;
                    }
                    if (mData.get(position).startTime > calendar.getTimeInMillis()) {
                        ToastUtils.showToast(_mActivity, "结束时间不能小于起始时间");
                        return;
                    }
                    // The next piece's start moves with this end, so the boundary stays shared.
                    mData.get(position + 1).startTime = calendar.getTimeInMillis();
                    mData.get(position).endTime = calendar.getTimeInMillis();
                }

                refresh(mData);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        //显示dialog
        timePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.toolbar_layout, R.id.toolbar_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_menu:
                // Pieces with typeId 0 are left out of the save. If nothing remains, a toast is
                // shown, no event is posted and the page stays open.
                List<TimeLineBean> data = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).typeId != 0) {
                        data.add(mData.get(i));
                    }
                }
                if (data.size() == 0) {
                    ToastUtils.showToast(_mActivity, "至少有一个非未记录的任务");
                    return;
                }
                // The event carries the kept pieces together with the original bean, and then the
                // fragment is popped.
                EventBus.getDefault().post(new SplitSavedEvent(data, mSplitBean));
                pop();
                break;
            default:
                break;
        }
    }
}
