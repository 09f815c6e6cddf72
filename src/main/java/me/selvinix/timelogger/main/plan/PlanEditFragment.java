/*
 * Builds the screen for adding or editing one plan: newInstance packs the plan and an add/edit
 * flag into arguments, onCreate reads them back, and onViewCreated fills the toolbar, form and
 * colour swatch, then attaches the unit listener. The submit button checks the form and hands a
 * new PlanBean to PlanEditPresenter to save or update it. The toolbar menu asks for confirmation
 * and then requests deletion. The calendar and selectedColor fields hold the finish date and
 * colour chosen in the dialogs until submission. The presenter answers through the three response
 * methods, each of which shows a toast, posts a PlanChangedEvent on EventBus and pops this
 * fragment.
 */
package me.selvinix.timelogger.main.plan;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.itsite.abase.mvp.view.base.BaseFragment;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DrawableUtils;
import cn.itsite.abase.utils.StringUtils;
import cn.itsite.abase.utils.ToastUtils;

import java.util.Calendar;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.event.PlanChangedEvent;
import me.selvinix.timelogger.main.plan.presenter.PlanEditPresenter;
import me.selvinix.timelogger.utils.CommonUtils;
import me.selvinix.timelogger.utils.DialogHelper;

import org.greenrobot.eventbus.EventBus;

public class PlanEditFragment extends BaseFragment {

    private static final String TAG = PlanListFragment.class.getSimpleName();

    /**
     * In edit mode the bean must be non-null, because initData and the delete dialog read its
     * fields. putSerializable requires PlanBean to be Serializable for it to pass through the
     * argument Bundle.
     */
    public static PlanEditFragment newInstance(PlanBean bean, boolean isAdd) {
        PlanEditFragment fragment = new PlanEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putBoolean("isAdd", isAdd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_menu)
    TextView toolbarMenu;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.et_unit)
    EditText etUnit;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_finish_time)
    TextView tvFinishTime;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_need_hour)
    TextView etNeedHour;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.iv_color)
    ImageView ivColor;
    private boolean isAdd;//是否是添加界面
    private PlanBean bean;

    private Unbinder unbinder;
    private PlanEditPresenter presenter;
    /**
     * Holds the chosen finish date. For a new plan it starts at the current moment, in edit mode
     * it is reset to the stored finishTime, and on submit its milliseconds become plan.finishTime.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Colour shown on the swatch and saved with the plan. It defaults to the blue resource and is
     * replaced by the stored colour when editing.
     */
    private int selectedColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (PlanBean) getArguments().getSerializable("bean");
        isAdd = getArguments().getBoolean("isAdd");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_edit, container, false);
        unbinder = ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run after the views are bound in onCreateView, since it writes into them.
        // It also creates the presenter that the click handlers rely on.
        initToolbar();
        initData();
        initListener();
    }

    private void initToolbar() {
        if (isAdd) {
            toolbarTitle.setText("添加计划");
        } else {
            toolbarTitle.setText("修改计划");
            // Only edit mode labels the toolbar menu as delete.
            toolbarMenu.setText("删除");
        }

        initStateBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    private void initData() {
        presenter = new PlanEditPresenter(this);
        selectedColor = getResources().getColor(R.color.miui_blue_2EA5E5);
        if (!isAdd) {
            etName.setText(bean.name);
            etUnit.setText(bean.unit);
            // needHour becomes text by string concatenation, so 12 is shown as "12".
            etNeedHour.setText(bean.needHour + "");
            etDesc.setText(bean.desc);
            etCount.setText(CommonUtils.formatDouble(bean.finishCount));
            tvUnit.setText(bean.unit);
            // Seeding the calendar keeps the stored finish date when the user submits without
            // opening the date dialog.
            calendar.setTimeInMillis(bean.finishTime);
            btnSubmit.setText("修改");
            tvFinishTime.setText(DateUtils.formatYYYYMMDD(bean.finishTime));
            selectedColor = bean.color;
            Drawable background = ivColor.getBackground();
            // The chosen colour is shown by tinting the swatch's background drawable. The add path
            // keeps the layout's own background.
            DrawableUtils.setTint(background, selectedColor, false);
        }
    }

    private void initListener() {
        etUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies every edit of the unit field into the label beside the count, so the
                // label always matches the typed unit.
                tvUnit.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called by the presenter. The posted event lets EventBus subscribers reload plans before this
     * fragment pops off the stack.
     */
    public void responseSaveSuccess() {
        ToastUtils.showToast(_mActivity, "保存成功");
        EventBus.getDefault().post(new PlanChangedEvent());
        pop();
    }

    public void responseUpdateSuccess() {
        ToastUtils.showToast(_mActivity, "修改成功");
        EventBus.getDefault().post(new PlanChangedEvent());
        pop();
    }

    public void responseDeleteSuccess() {
        ToastUtils.showToast(_mActivity, "删除成功");
        EventBus.getDefault().post(new PlanChangedEvent());
        pop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so the view fields are not
        // touched after the view is gone.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        String name = etName.getText().toString().trim();
        String desc = etDesc.getText().toString().trim();
        String unit = etUnit.getText().toString().trim();
        String count = etCount.getText().toString().trim();
        // The finish time text is only checked for being non-empty. The saved value comes from
        // calendar, not from this text.
        String finishTime = tvFinishTime.getText().toString().trim();
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(desc)
                && !TextUtils.isEmpty(unit)
                && !TextUtils.isEmpty(count)
                && !TextUtils.isEmpty(finishTime)) {
            // A fresh bean is built for both add and update. The id, creation time and finished flag
            // are carried over from the loaded plan.
            PlanBean plan = new PlanBean();
            plan.name = name;
            plan.desc = desc;
            plan.unit = unit;
            // Count must parse as a double; text that does not, such as a lone ".", is refused.
            try {
                plan.finishCount = Double.valueOf(count);
            } catch (NumberFormatException e) {
                ToastUtils.showToast(_mActivity, "请输入完整信息");
                return;
            }
            // New plans start unfinished and stamped with the current time. The update branch
            // below overwrites both values with the stored ones.
            plan.isOver = 0;
            plan.createTime = System.currentTimeMillis();
            plan.finishTime = calendar.getTimeInMillis();

            String hourStr = etNeedHour.getText().toString().trim();
            // The hour field is optional: when it is empty, needHour keeps PlanBean's default
            // instead of being parsed.
            if (!TextUtils.isEmpty(hourStr)) {
                plan.needHour = StringUtils.toLong(hourStr);
            }
            plan.color = selectedColor;

            if (isAdd) {
                presenter.requestSave(plan);
            } else {
                plan.id = bean.id;
                plan.createTime = bean.createTime;
                plan.isOver = bean.isOver;
                presenter.requestUpdate(plan);
            }
        } else {
            // Reached when any of name, desc, unit, count or finish time is empty after trimming.
            ToastUtils.showToast(_mActivity, "请输入完整信息");
        }
    }

    @OnClick({R.id.tv_finish_time, R.id.toolbar_menu, R.id.iv_color})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_color:
                DialogHelper.showColorDialog(_mActivity, selectedColor, new DialogHelper.OnColorListener() {
                    @Override
                    public void clickComfirm(int color) {
                        selectedColor = color;
                        DrawableUtils.setTint(ivColor.getBackground(), color, false);
                    }
                });
                break;
            case R.id.tv_finish_time:
                DialogHelper.showDateDialog(_mActivity, calendar, new DialogHelper.OnDateListener() {
                    @Override
                    public void clickComfirm(int year, int month, int dayOfMonth) {
                        // Calendar.set counts months from zero, and the month from the dialog is
                        // passed to it unchanged. The time of day already on the calendar is kept.
                        calendar.set(year, month, dayOfMonth);
                        tvFinishTime.setText(DateUtils.formatYYYYMMDD(calendar.getTimeInMillis()));
                    }
                });
                break;
            case R.id.toolbar_menu:
                // Deletion is requested only from the positive button. There is no negative
                // button, so dismissing the dialog leaves the plan untouched.
                new AlertDialog.Builder(_mActivity).setTitle("警告").setMessage("删除将会牵连该计划所有的记录，是否确认删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.requestDelete(bean.id);
                    }
                }).show();
                break;
        }
    }

}
