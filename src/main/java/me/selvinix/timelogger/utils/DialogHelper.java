/*
 * Static helpers that open the app's input dialogs and report the user's choice through the
 * callback interfaces declared at the end of the class. Most dialogs are built the same way: a
 * BaseDialog gets a layout, is pinned to the bottom with a slide animation, and its convert
 * callback finds the views and wires their click handlers once the layout is inflated. Two dialogs
 * open a second picker on top of themselves (type picker from the timeline editor, plan list from
 * the plan dialog), and keep the picked value in a one-element array until confirm. The
 * predict-time dialog also writes its deadline to SPCache under "predict_time". Colour and date
 * use their own builders instead of BaseDialog.
 */
package me.selvinix.timelogger.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.mvp.view.base.BaseRecyclerViewAdapter;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DensityUtils;
import cn.itsite.abase.utils.DrawableUtils;
import cn.itsite.abase.utils.KeyBoardUtils;
import cn.itsite.abase.utils.ToastUtils;
import cn.itsite.adialog.ADialogListener.OnDialogConvertListener;
import cn.itsite.adialog.BaseViewHolder;
import cn.itsite.adialog.dialog.BaseDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.Calendar;
import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.manager.TypeManager;

public class DialogHelper {

    /**
     * Text editor dialog: fills the field with beforeEdit and the title, opens the keyboard at
     * once, and on confirm hands the field's current text to the listener, with no check for empty
     * text.
     */
    public static void showSummaryEditDialog(final Context context, final String title, final String beforeEdit, final OnSummaryEditListener listener) {
        new BaseDialog(context)
                .setLayoutId(R.layout.dialog_summary_edit)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.SlideAnimation)
                .setConvertListener(new OnDialogConvertListener() {
                    @Override
                    public void convert(BaseViewHolder holder, final Dialog dialog) {
                        // The holder's setText returns the holder, so the content and title are
                        // set in one chain.
                        holder.setText(R.id.et_content, beforeEdit).setText(R.id.tv_title,title);
                        final TextView tvCancel = holder.getView(R.id.tv_cancel);
                        final EditText etContent = holder.getView(R.id.et_content);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Cancel also closes the soft keyboard that was opened when the
                                // dialog was built, so it does not stay up over the screen below.
                                KeyBoardUtils.hideKeybord(etContent, context);
                            }
                        });
                        KeyBoardUtils.showKeybord(etContent, context);
                        // Moves the cursor to the end of the prefilled text; the guard skips this
                        // for null or empty text, where there is nothing to place the cursor
                        // after.
                        if (!TextUtils.isEmpty(beforeEdit)) {
                            etContent.setSelection(beforeEdit.length());
                        }
                        TextView tvComfirm = holder.getView(R.id.tv_comfirm);
                        tvComfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.clickComfirm(etContent.getText().toString());
                                dialog.dismiss();
                            }
                        });
                    }
                }).show();
    }

    /**
     * Asks for an expected duration in hours, minutes and seconds, turns it into an absolute
     * deadline and returns both. When isClickStart is true, onBegin runs after either a valid
     * confirm or a cancel, so cancelling only skips the estimate, not the start.
     */
    public static void showPredictTimeDialog(final Context context, final boolean isClickStart, final OnPredictTimeListener listener) {
        new BaseDialog(context)
                .setLayoutId(R.layout.dialog_input_predict)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.SlideAnimation)
                .setConvertListener(new OnDialogConvertListener() {
                    @Override
                    public void convert(BaseViewHolder holder, final Dialog dialog) {
                        final EditText etHour = holder.getView(R.id.et_hour);
                        final EditText etMinute = holder.getView(R.id.et_minute);
                        final EditText etSecond = holder.getView(R.id.et_second);

                        // The keyboard opens on the seconds field, not the hours field.
                        KeyBoardUtils.showKeybord(etSecond, context);

                        holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Cancel gives no deadline to clickComfirm, but still lets a start
                                // request go ahead.
                                if (isClickStart) {
                                    listener.onBegin();
                                }
                            }
                        }).setOnClickListener(R.id.tv_comfirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty fields count as zero, so filling only the minutes field
                                // with 5 gives 0 h 5 min 0 s.
                                int hour = 0;
                                int minute = 0;
                                int second = 0;
                                if (!TextUtils.isEmpty(etHour.getText())) {
                                    hour = Integer.valueOf(etHour.getText().toString());
                                }
                                if (!TextUtils.isEmpty(etMinute.getText())) {
                                    minute = Integer.valueOf(etMinute.getText().toString());
                                }
                                if (!TextUtils.isEmpty(etSecond.getText())) {
                                    second = Integer.valueOf(etSecond.getText().toString());
                                }
                                // The total is added to System.currentTimeMillis below, so it is
                                // used as milliseconds; 1 h 30 min 0 s gives one and a half hours
                                // of DateUtils units.
                                long time = hour * DateUtils.ONE_HOUR + minute * DateUtils.ONE_MINUTE + second * DateUtils.ONE_SECOND;
                                // Anything under one minute shows a toast and leaves the dialog
                                // open: 0/0/59 is refused, 0/1/0 is accepted.
                                if (time < DateUtils.ONE_MINUTE) {
                                    ToastUtils.showToast(context, "预估时长不能少于1分钟");
                                } else {
                                    // The stored value is a point in time (now plus the duration),
                                    // not the duration itself.
                                    long predictTime = System.currentTimeMillis() + time;
                                    //预估时间写入缓存
                                    SPCache.put(context, "predict_time", predictTime);
                                    // The text form is recomputed from the deadline against a
                                    // fresh clock reading, so it can be a few milliseconds shorter
                                    // than what was typed.
                                    listener.clickComfirm(predictTime, DateUtils.formatTime(predictTime - System.currentTimeMillis()));
                                    dialog.dismiss();
                                    // onBegin fires only after the deadline is stored, the
                                    // listener has it and the dialog is closed.
                                    if (isClickStart) {
                                        listener.onBegin();
                                    }
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Shows every type from TypeManager in a four-column grid; tapping one passes that TypeBean to
     * the listener and closes the dialog.
     */
    public static void showActionTypeDialog(final Context context, final OnActionTypeListener listener) {
        new BaseDialog(context).setLayoutId(R.layout.dialog_action_type).setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.SlideAnimation)
                .setConvertListener(new OnDialogConvertListener() {
                    @Override
                    public void convert(BaseViewHolder holder, final Dialog dialog) {
                        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                        final ActionTypeRVAdapter adapter = new ActionTypeRVAdapter();
                        recyclerView.setAdapter(adapter);
                        List<TypeBean> data = TypeManager.getInstance().getTypeList();
                        // Row count rounds up: 9 types give ceil(9 / 4f) = ceil(2.25) = 3 rows; 8
                        // give 2; an empty list gives 0.
                        int height = (int) Math.ceil(data.size() / 4f);
                        // Sizes the list to its content: 80 dp per row plus 40 dp, so 3 rows give
                        // 280 dp converted to pixels for this device.
                        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 80) * height + DensityUtils.dp2px(context, 40)));
                        adapter.setNewData(data);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The item is cast back to TypeBean because the click callback
                                // receives the untyped adapter.
                                listener.clickOne((TypeBean) adapter.getItem(position));
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Edits a timeline entry's type and text. deleteVisible shows the delete row and picks one of
     * two titles. On confirm, the passed bean itself is changed and then handed to the listener;
     * delete only calls deleteListener and does not touch the bean.
     */
    public static void showTimeLineEditDialog( final Context context, final TimeLineBean bean, final boolean deleteVisible,final OnTimeLineEditListener listener,final OnDeleteListener deleteListener) {
        new BaseDialog(context)
                .setLayoutId(R.layout.dialog_timeline_edit)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.SlideAnimation)
                .setConvertListener(new OnDialogConvertListener() {
                    @Override
                    public void convert(BaseViewHolder holder, final Dialog dialog) {
                        final TextView tvName = holder.getView(R.id.tv_action_name);
                        final ImageView ivIcon = holder.getView(R.id.iv_action_icon);
                        // The icon view's background is kept so later type changes can re-tint the
                        // same drawable with the new type's colour.
                        final Drawable background = holder.getView(R.id.iv_action_icon).getBackground();
                        final EditText etContent = holder.getView(R.id.et_content);
                        holder.setVisible(R.id.ll_delete, deleteVisible).setText(R.id.tv_title,deleteVisible ? "任务编辑" : "合并编辑");
                        // When the bean has no type, name, icon and tint keep their layout
                        // defaults, and the existing text is not copied into the field either,
                        // because that step sits inside this check.
                        if (bean.getType() != null) {
                            tvName.setText(bean.getType().name);
                            ivIcon.setImageResource(bean.getType().imageResources);
                            DrawableUtils.setTint(background, bean.getType().color, false);
                            if (!TextUtils.isEmpty(bean.thing)) {
                                etContent.setText(bean.thing);
                                etContent.setSelection(bean.thing.length());
                            }
                        }
                        // A one-element array lets the nested picker's callback replace the
                        // selected type, since the anonymous classes can only capture final
                        // locals.
                        final TypeBean[] typeBean = {bean.getType()};
                        holder.getView(R.id.ll_action_type).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the type grid over this dialog; a pick only updates the
                                // shown name, icon and tint, and the bean is not changed until
                                // confirm.
                                DialogHelper.showActionTypeDialog(context, new OnActionTypeListener() {
                                    @Override
                                    public void clickOne(TypeBean type) {
                                        typeBean[0] = type;
                                        tvName.setText(type.name);
                                        ivIcon.setImageResource(type.imageResources);
                                        DrawableUtils.setTint(background, type.color, false);
                                    }
                                });
                            }
                        });
                        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Delete needs a type: either one is selected here, or the bean
                                // already has a nonzero typeId.
                                if (typeBean[0] == null && bean.typeId == 0) {
                                    ToastUtils.showToast(context, "请选择一个任务类型");
                                } else {
                                    deleteListener.clickDelete();
                                    dialog.dismiss();
                                }
                            }
                        });
                        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.tv_comfirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks run in order: empty text is refused first, then a missing
                                // type; each failure leaves the dialog open with a toast.
                                String str = etContent.getText().toString();
                                if (TextUtils.isEmpty(str)) {
                                    ToastUtils.showToast(context, "内容不能为空");
                                } else if (typeBean[0] == null && bean.typeId == 0) {
                                    ToastUtils.showToast(context, "请选择一个任务类型");
                                } else {
                                    // The bean passed in is changed in place before the callback,
                                    // so the caller's own reference sees the new type and text.
                                    bean.setTypeBean(typeBean[0]);
                                    bean.thing = str;
                                    listener.clickComfirm(bean);
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Records an amount against a plan. planBean, if given, preselects the plan and poolBean, if
     * given, prefills the amount. Confirm builds a fresh PlanDayPoolBean holding only planId and
     * value, and clear simply calls clickClear and closes.
     */
    public static void showPlanDialog(final Context context, final PlanDayPoolBean poolBean, final PlanBean planBean, final OnPlanListener listener) {
        new BaseDialog(context).setLayoutId(R.layout.dialog_plan).setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.SlideAnimation)
                .setConvertListener(new OnDialogConvertListener() {
                    @Override
                    public void convert(BaseViewHolder holder, final Dialog dialog) {
                        final TextView tvName = holder.getView(R.id.tv_name);
                        final TextView tvUnit = holder.getView(R.id.tv_unit);
                        final EditText etValue = holder.getView(R.id.et_value);
                        // Holds a plan picked from the nested list; it takes precedence over the
                        // preselected planBean on confirm.
                        final PlanBean[] plan = new PlanBean[1];
                        if (planBean != null) {
                            tvName.setText(planBean.name);
                            tvUnit.setText(planBean.unit);
                        }
                        if (poolBean != null) {
                            // The formatted amount goes into the field with the cursor at its end,
                            // ready for editing.
                            String strV = CommonUtils.formatDouble(poolBean.value);
                            etValue.setText(strV);
                            etValue.setSelection(strV.length());
                        }
                        tvName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the plan name opens the plan list on top; a pick updates
                                // name and unit and is kept in plan[0].
                                showPlanListDialog(context, new OnPlanListListener() {
                                    @Override
                                    public void clickPlan(PlanBean bean) {
                                        plan[0] = bean;
                                        tvName.setText(bean.name);
                                        tvUnit.setText(bean.unit);
                                    }
                                });
                            }
                        });
                        holder.getView(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clear reads none of the fields; it is up to the listener what
                                // clearing means.
                                listener.clickClear();
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.tv_comfirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String valueStr = etValue.getText().toString();
                                // An empty value field is stored as 0; text that is not a number,
                                // such as a lone ".", is refused and the dialog stays open.
                                double value;
                                try {
                                    value = TextUtils.isEmpty(valueStr) ? 0 : Double.valueOf(valueStr);
                                } catch (NumberFormatException e) {
                                    ToastUtils.showToast(context, "请输入数量");
                                    return;
                                }
                                // Without a newly picked or preselected plan, confirm shows a
                                // toast and the dialog stays open.
                                if (plan[0] == null && planBean == null) {
                                    ToastUtils.showToast(context, "请选择计划");
                                } else {
                                    PlanDayPoolBean planPoolBean = new PlanDayPoolBean();
                                    // A plan picked in this dialog wins; otherwise the preselected
                                    // planBean is used.
                                    if (plan[0] != null) {
                                        planPoolBean.planId = plan[0].id;
                                        planPoolBean.value = value;
                                        listener.clickComfirm(planPoolBean, plan[0]);
                                    } else if (planBean != null) {
                                        planPoolBean.planId = planBean.id;
                                        planPoolBean.value = value;
                                        listener.clickComfirm(planPoolBean, planBean);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Lists every plan from PlanDao by name in a vertical list; tapping one returns that PlanBean
     * and closes the dialog.
     */
    public static void showPlanListDialog(final Context context, final OnPlanListListener listener) {
        new BaseDialog(context).setLayoutId(R.layout.dialog_recyclerview).setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.SlideAnimation)
                .setConvertListener(new OnDialogConvertListener() {
                    @Override
                    public void convert(BaseViewHolder holder, final Dialog dialog) {
                        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                        // Plans are read when the dialog's views are converted, so the list
                        // reflects the store at the moment the dialog opens.
                        List<PlanBean> data = PlanDao.getAllPlans();
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        // The library's BaseViewHolder is written out in full because the imported
                        // BaseViewHolder name already refers to the dialog library's holder class.
                        final BaseRecyclerViewAdapter<PlanBean, com.chad.library.adapter.base.BaseViewHolder> adapter = new BaseRecyclerViewAdapter<PlanBean, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_simple_text, data) {
                            @Override
                            protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, PlanBean item) {
                                helper.setText(R.id.tv_name, item.name);
                            }
                        };
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                listener.clickPlan((PlanBean) adapter.getItem(position));
                                dialog.dismiss();
                            }
                        });
                        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Colour picker on a flower wheel with density 12, starting at normalColor; only the positive
     * button is wired, and it passes the chosen colour as a packed int.
     */
    public static void showColorDialog(Context context, int normalColor, final OnColorListener listener) {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("选择颜色")
                .initialColor(normalColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("确定", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        listener.clickComfirm(selectedColor);
                    }
                })
                .build()
                .show();
    }

    /**
     * Platform date picker starting at the calendar's year, month and day; the listener gets the
     * chosen date only when the user sets it.
     */
    public static void showDateDialog(Context context, Calendar calendar, final OnDateListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based as in Calendar, so picking March gives 2.
                listener.clickComfirm(year, month, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public interface OnSummaryEditListener {
        void clickComfirm(String content);
    }

    /**
     * predictTime is the absolute deadline in milliseconds and timeStr is the remaining time
     * formatted by DateUtils; onBegin is used only when the dialog was opened with isClickStart
     * true.
     */
    public interface OnPredictTimeListener {
        void clickComfirm(long predictTime, String timeStr);

        void onBegin();
    }

    public interface OnActionTypeListener {
        void clickOne(TypeBean type);
    }

    public interface OnTimeLineEditListener {
        void clickComfirm(TimeLineBean bean);
    }

    public interface OnColorListener {
        void clickComfirm(int color);
    }

    /**
     * month follows Calendar numbering, from 0 for January to 11 for December.
     */
    public interface OnDateListener {
        void clickComfirm(int year, int month, int dayOfMonth);
    }

    /**
     * clickComfirm receives a new pool entry (planId and value only) with the plan it belongs to;
     * clickClear is the clear button.
     */
    public interface OnPlanListener {
        void clickComfirm(PlanDayPoolBean poolBean, PlanBean planBean);

        void clickClear();
    }

    public interface OnPlanListListener {
        void clickPlan(PlanBean bean);
    }

    public interface OnDeleteListener {
        void clickDelete();
    }
}
