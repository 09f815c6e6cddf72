/*
 * Shows a life as a grid of 900 months that starts at the stored birthday, 25 per row. Months that
 * ended more than 31 days ago get one colour and later months another, and any month saved through
 * LifeMonthManager is overlaid with its saved colour, title and description. onViewCreated builds
 * the toolbar, then the dialog, then the data, then the listeners; the listeners need the adapter
 * from initData and the views from initDialog. Tapping a cell fills one reusable edit dialog,
 * whose OK button writes the fields back to that bean, saves it and redraws the cell. The toolbar
 * menu opens a date picker whose choice is stored under "birthday" and rebuilds the grid.
 */
package me.selvinix.timelogger.main.lifetime;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.LifeMonthBean;
import me.selvinix.timelogger.manager.LifeMonthManager;

/**
 * The view fields and the selected month are shared by the grid listener, the edit dialog and the
 * colour picker, so all three act on the most recently tapped month.
 */
public class LifetimeFragment extends BaseFragment {

    private static final String TAG = LifetimeFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView tvMenu;

    private Unbinder unbinder;
    private LifetimeRVAdapter adapter;
    /**
     * Read once when the fragment object is created; every refreshData matches its new beans
     * against this list.
     */
    List<LifeMonthBean> dbData = LifeMonthManager.getInstance().getData();
    /**
     * One builder serves the whole view; each show() builds a new AlertDialog around the same
     * editView.
     */
    private AlertDialog.Builder dialog;
    private EditText etTitle;
    private EditText etDesc;
    private TextView tvDate;
    private FloatingActionButton fabColor;

    public static LifetimeFragment newInstance() {
        return new LifetimeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        unbinder = ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        initDialog();
        initData();
        initListener();
    }

    private void initToolbar() {
        initStateBar(toolbar);
        toolbarTitle.setText("一生");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        toolbar.setNavigationOnClickListener(v -> _mActivity.onBackPressedSupport());
        tvMenu.setText("出生日期");
    }

    private void initDialog() {
        View editView = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_month_edit, null);
        etTitle = (EditText) editView.findViewById(R.id.et_title);
        etDesc = (EditText) editView.findViewById(R.id.et_desc);
        tvDate = (TextView) editView.findViewById(R.id.tv_date);
        fabColor = (FloatingActionButton) editView.findViewById(R.id.fab_color);

        dialog = new AlertDialog.Builder(_mActivity)
                .setPositiveButton("确定", (dialogInterface, which) -> {
                    // selectedMonthBean is the adapter's own list element, so these writes change
                    // the grid data in place.
                    selectedMonthBean.title = etTitle.getText().toString().trim();
                    selectedMonthBean.desc = etDesc.getText().toString().trim();
                    // fabColor shows the month's colour, or the one confirmed in the colour picker.
                    selectedMonthBean.color = fabColor.getBackgroundTintList().getDefaultColor();
                    LifeMonthManager.getInstance().save(selectedMonthBean);
                    // Redraws only the edited cell.
                    adapter.notifyItemChanged(selectedPosition);
                    // The same editView is set on the dialog that the next show() creates, and a
                    // view that still has a parent cannot be added again.
                    if (editView.getParent() != null) {
                        ((ViewGroup) editView.getParent()).removeView(editView);
                    }
                    dialogInterface.dismiss();
                })
                .setNegativeButton("取消", (dialogInterface, which) -> {
                    if (editView.getParent() != null) {
                        ((ViewGroup) editView.getParent()).removeView(editView);
                    }
                    dialogInterface.dismiss();
                })
                .setView(editView)
                // Back or a tap outside closes the dialog without a button, so editView is
                // detached here too before the next show() attaches it again.
                .setOnDismissListener(dialogInterface -> {
                    if (editView.getParent() != null) {
                        ((ViewGroup) editView.getParent()).removeView(editView);
                    }
                });
    }

    private void initData() {
        // An empty default means no birthday has been picked yet.
        String birthdayStr = (String) SPCache.get(_mActivity, "birthday", "");
        if (TextUtils.isEmpty(birthdayStr)) {
            // Calendar months are zero-based, so 11 is December and the fallback is 31 December
            // 2000.
            calendarBirthday.set(2000, 11, 31);
        } else {
            calendarBirthday.setTimeInMillis(DateUtils.formatTime2Long("yyyy-MM-dd", birthdayStr));
        }

        // The 25 columns match the width/25 cell size in LifetimeRVAdapter, so 900 months fill 36
        // rows.
        recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 25));
        adapter = new LifetimeRVAdapter();
        recyclerView.setAdapter(adapter);
        long startTime = System.currentTimeMillis();

        refreshData(calendarBirthday);
        long endTime = System.currentTimeMillis();
        ALog.e(TAG, "all time:" + (endTime - startTime));
    }

    private void refreshData(Calendar calendar1) {
        Calendar calendar = Calendar.getInstance();
        // The loop works on a copy, so stepping through the months leaves calendarBirthday at the
        // birth date.
        calendar.setTimeInMillis(calendar1.getTimeInMillis());
        // The menu label shows the birthday with a one-based month, e.g. 2000-12-31.
        tvMenu.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        List<LifeMonthBean> data = new ArrayList<>();
        // 900 cells, one per month from the birth month on, which covers 75 years.
        for (int i = 0; i < 900; i++) {
            // A month counts as past once 31 days have gone by since its date. With the default
            // birthday the first cell is December 2000, and it is past from 31 January 2001.
            if (calendar.getTimeInMillis() + 31L * DateUtils.ONE_DAY < System.currentTimeMillis()) {
                data.add(new LifeMonthBean(true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 0xfffd5041));
            } else {
                data.add(new LifeMonthBean(false, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 0x999e9e9e));
            }
            // A month saved before keeps its colour, title and description.
            int saved = dbData.indexOf(data.get(i));
            if (saved >= 0) {
                data.get(i).color = dbData.get(saved).color;
                data.get(i).title = dbData.get(saved).title;
                data.get(i).desc = dbData.get(saved).desc;
            }
            // Calendar.add clamps the day to the month's length, so a birthday on the 31st becomes
            // the 28th after February and stays there. The year and month still advance by one per
            // step.
            calendar.add(Calendar.MONTH, 1);
        }
        // Replaces the adapter's whole list and redraws every cell.
        adapter.setNewData(data);
    }

    /**
     * Set by each cell tap and read by the dialog's OK button and by the colour picker, which can
     * only be reached after a tap.
     */
    private LifeMonthBean selectedMonthBean;
    private int selectedPosition;

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {

                selectedMonthBean = adapter.getItem(position);
                selectedPosition = position;
                ToastUtils.showToast(_mActivity, selectedMonthBean.year + "-" + selectedMonthBean.month);

                tvDate.setText(selectedMonthBean.year + "年" + selectedMonthBean.month + "月");
                etTitle.setText(selectedMonthBean.title);
                etDesc.setText(selectedMonthBean.desc);
                // The tint carries the colour into the dialog, and OK reads it back from here.
                fabColor.setBackgroundTintList(ColorStateList.valueOf(selectedMonthBean.color));
                dialog.show();
            }
        });

        fabColor.setOnClickListener(v -> {
            // The picker opens on the month's stored colour, not on a colour chosen earlier in
            // this dialog.
            ColorPickerDialogBuilder
                    .with(_mActivity)
                    .setTitle("格子颜色")
                    .initialColor(selectedMonthBean.color)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                            // This is only a preview toast; the colour is applied on the picker's
                            // OK.
                            ToastUtils.showToast(_mActivity, "onColorSelected: 0x" + Integer.toHexString(selectedColor));
                        }
                    })
                    .setPositiveButton("确定", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // This only tints the button; the month itself changes when the edit
                            // dialog's OK is pressed.
                            fabColor.setBackgroundTintList(ColorStateList.valueOf(selectedColor));
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancel leaves the button's tint as it was.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * The field initialiser runs at construction, so the calendar is ready before onViewCreated
     * calls initData.
     */
    private Calendar calendarBirthday = Calendar.getInstance();

    @OnClick(R.id.toolbar_menu)
    public void onViewClicked() {
        int yy = calendarBirthday.get(Calendar.YEAR);
        // The month is zero-based, as DatePickerDialog expects.
        int mm = calendarBirthday.get(Calendar.MONTH);
        int dd = calendarBirthday.get(Calendar.DAY_OF_MONTH);

        int theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        ALog.e(TAG, "onViewClicked:" + yy + "-" + mm);
        DatePickerDialog dlg = new DatePickerDialog(new ContextThemeWrapper(getActivity(), theme), (picker, year, month, dayOfMonth) -> {
            calendarBirthday.set(year, month, dayOfMonth);
            // The date is stored with a one-based month and no zero padding, e.g. 1995-3-7, and
            // initData reads it back with the yyyy-MM-dd pattern.
            SPCache.put(_mActivity, "birthday", year + "-" + (month + 1) + "-" + dayOfMonth);
            // Rebuilds all 900 cells from the new birth month.
            refreshData(calendarBirthday);
        }, yy, mm, dd) {
        };
        dlg.show();
    }

}
