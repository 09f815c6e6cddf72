/*
 * Drives a full-screen timing page for a task log. On create it binds views, builds a drop-down
 * panel for bookkeeping and quick tasks, restores the wallpaper, plan and predicted end time from
 * SPCache, and loads the last timeline entry to see whether a task is still running (endTime 0). A
 * one-second RxTimer tick shows either the clock or the running duration, and counts the predicted
 * time down, waking the screen and vibrating when it runs out. The main button either starts a
 * task through startTask or closes it through endTask, which splits runs that cross midnight into
 * per-day records, adds the time and quantity to the plan's daily pool, posts EventBus events and
 * resets the view. The fields isEmpty and isEnd decide what the timer shows and what onDestroy
 * writes back.
 */
package me.selvinix.timelogger.main.lock;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.itsite.abase.cache.SPCache;
import cn.itsite.abase.log.ALog;
import cn.itsite.abase.mvp.view.base.BaseActivity;
import cn.itsite.abase.utils.DateUtils;
import cn.itsite.abase.utils.DensityUtils;
import cn.itsite.abase.utils.ToastUtils;

import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.yalantis.guillotine.animation.GuillotineAnimation;

import java.io.File;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.BookkeepingContentBean;
import me.selvinix.timelogger.bean.PlanBean;
import me.selvinix.timelogger.bean.PlanDayPoolBean;
import me.selvinix.timelogger.bean.TaskBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.database.dao.BookkeepingDao;
import me.selvinix.timelogger.database.dao.PlanDao;
import me.selvinix.timelogger.database.dao.PlanDayPoolDao;
import me.selvinix.timelogger.database.dao.TaskDao;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.event.AddTaskEvent;
import me.selvinix.timelogger.event.DateChangeEvent;
import me.selvinix.timelogger.event.PlanChangedEvent;
import me.selvinix.timelogger.event.TaskEvent;
import me.selvinix.timelogger.manager.BuilderManager;
import me.selvinix.timelogger.manager.TypeManager;
import me.selvinix.timelogger.utils.CommonUtils;
import me.selvinix.timelogger.utils.DialogHelper;
import me.selvinix.timelogger.utils.RxTimerUtil;
import me.selvinix.timelogger.utils.VibratorUtils;

import org.greenrobot.eventbus.EventBus;

public class LockActivity extends BaseActivity {

    static final String TAG = LockActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_predict_time)
    Button btnPredictTime;
    @BindView(R.id.tv_plan)
    TextView tvPlan;
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.btn_over)
    Button btnOver;
    @BindView(R.id.et_thing)
    EditText etThing;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    @BindView(R.id.rl_layout)
    RelativeLayout rlLayout;
    @BindView(R.id.content_hamburger)
    View contentHamburger;
    @BindView(R.id.boom)
    BoomMenuButton boom;
    /**
     * These three views live in the inflated guillotine panel rather than the bound layout, so
     * they stay null until initToolbar runs; initData and initListener depend on that order in
     * onCreate.
     */
    EditText etContent;
    EditText etMoney;
    Button btnBookkeepingOver;

    /**
     * Set by cleanView (type list entry 4), resetView (the running entry's type) or a boom-menu
     * click; its id becomes the entry's typeId when a task starts or ends.
     */
    private TypeBean typeBean;
    /**
     * Only assigned when an open entry exists, so getDuration, resetView, endTask and the save in
     * onDestroy all rely on isEmpty being false.
     */
    private TimeLineBean lastTimeLine;
    /**
     * Timer period in ms; it is also added to the shown duration and subtracted from the
     * countdown, so both displays run one tick ahead.
     */
    int TIME = 1000;
    boolean isEmpty;//是否为空
    /**
     * Set once endTask has closed the entry, so onDestroy does not write the open-entry fields
     * back over the finished record.
     */
    private boolean isEnd;//是否完成了某个任务
    public PlanBean planBean;
    public PlanDayPoolBean poolBean;
    /**
     * Absolute epoch time in ms, 0 when no target is set; cleanView also persists it under
     * "predict_time".
     */
    long predictTime;//预估时长
    private EditText etInputTask;
    private Button btnAddTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initToolbar, and initToolbar creates the panel views before
        // initData sets their fonts and initListener attaches their clicks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        ButterKnife.bind(this);
        initToolbar();
        initData();
        initTimer();
        initListener();
        initBoomMenu();
    }

    /**
     * The countdown branch runs only while the button shows something other than the placeholder
     * "预估时间", so the button text doubles as the flag for an active countdown.
     */
    private void initTimer() {
        RxTimerUtil.interval(TIME, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                if (isEmpty) {
                    tvDuration.setText(DateUtils.formatHHMMSS(System.currentTimeMillis()));
                } else {
                    // Shows elapsed time of the open entry plus one period.
                    tvDuration.setText(DateUtils.formatTime(TIME + getDuration()));
                }
                //判断任务是否完成
                if (!"预估时间".equals(btnPredictTime.getText().toString())) {
                    // Example: with predictTime 65000 ms ahead, predict is 65000 and the button
                    // shows formatTime(64000).
                    long predict = predictTime - System.currentTimeMillis();
                    if (predict > 0) {
                        btnPredictTime.setText(DateUtils.formatTime(predict - TIME));
                    } else {
                        ALog.e(TAG, "唤醒屏幕");

                        // Restoring the placeholder first makes later ticks skip this branch while
                        // the dialog is open, so the alarm fires once per target.
                        btnPredictTime.setText("预估时间");
                        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; it
                        // is released at once, leaving the screen on its normal timeout.
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        PowerManager.WakeLock mWakelock = pm.newWakeLock
                                (PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
                        mWakelock.acquire();
                        mWakelock.release();

                        // When text is present it is shown bracketed on its own line in the
                        // message; when empty the question carries no task name.
                        String thing = etThing.getText().toString();
                        if (!TextUtils.isEmpty(thing)) {
                            thing = "\n【" + thing + "】\n";
                        }
                        VibratorUtils.vibrator(LockActivity.this, 5 * 1000);
                        // The dialog cannot be cancelled, so the user must answer. "否" reopens the
                        // predict dialog to set a new target. "是" ends the task if one is running.
                        new AlertDialog.Builder(LockActivity.this).setTitle("提醒").setMessage("您的任务" + thing + "是否完成？")
                                .setPositiveButton("是", (dialog, which) -> {
                                    if (!isEmpty) {
                                        endTask();
                                    }
                                    dialog.dismiss();
                                }).setCancelable(false).setNegativeButton("否", (dialog, which) -> {
                            showPredictTimeDialog(false);
                        }).show();
                    }
                }
            }
        });

    }

    /**
     * isClickStart is handed to the helper: startTask passes true, the button and the "否" answer
     * pass false. Confirm stores the new absolute target and its label, which re-enables the
     * countdown branch; onBegin shows a toast and closes the activity.
     */
    final void showPredictTimeDialog(boolean isClickStart) {
        DialogHelper.showPredictTimeDialog(LockActivity.this, isClickStart, new DialogHelper.OnPredictTimeListener() {
            @Override
            public void clickComfirm(long time, String str) {
                predictTime = time;
                btnPredictTime.setText(str);
            }

            @Override
            public void onBegin() {
                ToastUtils.showToast(LockActivity.this, "任务已经开始");
                finish();
            }
        });
    }

    /**
     * Inflates the guillotine panel, pulls out its bookkeeping and task views, adds it on top of
     * rlLayout and links its hamburger to contentHamburger so the panel starts closed and drops
     * down over the toolbar after a 250 ms delay.
     */
    private void initToolbar() {
        initStateBar(toolbar);
        View guillotineMenu = LayoutInflater.from(this).inflate(R.layout.guillotine, null);
        guillotineMenu.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        etContent = (EditText) guillotineMenu.findViewById(R.id.et_bookkeeping_content);
        etMoney = (EditText) guillotineMenu.findViewById(R.id.et_bookkeeping_money);
        btnBookkeepingOver = (Button) guillotineMenu.findViewById(R.id.btn_bookkeeping_over);

        etInputTask = (EditText) guillotineMenu.findViewById(R.id.et_input_task);
        btnAddTask = (Button) guillotineMenu.findViewById(R.id.btn_add_task);

        rlLayout.addView(guillotineMenu);
        initStateBar(guillotineMenu.findViewById(R.id.guillotine_toolbar));
        new GuillotineAnimation.GuillotineBuilder(guillotineMenu,
                guillotineMenu.findViewById(R.id.guillotine_hamburger), contentHamburger)
                .setStartDelay(RIPPLE_DURATION)
                .setActionBarViewForAnimation(toolbar)
                .setClosedOnStart(true)
                .build();
    }

    private static final long RIPPLE_DURATION = 250;

    /**
     * One boom button per piece of the configured layout, labelled from the type list at the same
     * index; the list must hold at least that many types or get(i) throws.
     */
    private void initBoomMenu() {
        for (int i = 0; i < boom.getPiecePlaceEnum().pieceNumber(); i++) {
            boom.addBuilder(BuilderManager.getTextOutsideBuilder(TypeManager.getInstance().getTypeList().get(i)).listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    // The clicked index selects the type at the same index, so button label and
                    // chosen type stay aligned.
                    typeBean = TypeManager.getInstance().getTypeList().get(index);
                    refreshType();
                }
            }));
        }
    }

    private void setBoomMenuColor(TypeBean typeBean) {
        // Normal and highlighted colors are the same, so the button keeps the type color when
        // pressed.
        boom.setNormalColor(typeBean.color);
        boom.setHighlightedColor(typeBean.color);
    }

    private void refreshType() {
        setBoomMenuColor(typeBean);
        llLayout.setBackgroundColor(typeBean.color);
        // The ColorDrawable created just above takes alpha 60 of 255, giving a light tint of the
        // type color.
        llLayout.getBackground().setAlpha(60);
        tvTypeName.setText(typeBean.name);
    }

    private void initData() {
        //初始化背景图片
        String backgroundUrl = (String) SPCache.get(this, "background_url", "");
        // The stored path is used only if it is non-empty and the file still exists; otherwise the
        // layout's default wallpaper stays.
        if (!TextUtils.isEmpty(backgroundUrl) && new File(backgroundUrl).exists()) {
            BitmapDrawable drawable = new BitmapDrawable(backgroundUrl);
            ivWallpaper.setImageDrawable(drawable);
        }
        //初始化计划
        String planStr = (String) SPCache.get(this, "lock_plan", "");
        // The plan is stored as "id-value", for example "3-2.5" gives plan id 3 and value 2.5; if
        // no plan has that id, the plan views stay unset.
        if (!TextUtils.isEmpty(planStr)) {
            String[] split = planStr.split("-");
            planBean = PlanDao.getPlanFromId(Integer.parseInt(split[0]));
            if (planBean != null) {
                poolBean = new PlanDayPoolBean();
                poolBean.value = Double.valueOf(split[1]);
                tvPlan.setText(planBean.name + "--" + poolBean.value + planBean.unit);
                // The pool copies the plan's id into its own id field; planId is not set here.
                poolBean.id = planBean.id;
            }
        }


        //初始化预估时间
        predictTime = (Long) SPCache.get(this, "predict_time", 0l);
        // A past target is zeroed in memory and the button keeps the placeholder; a future one is
        // shown as remaining time, which turns on the timer's countdown.
        if (predictTime > 0) {
            if (predictTime - System.currentTimeMillis() < 0) {
                //过期了
                predictTime = 0;
            } else {
                btnPredictTime.setText(DateUtils.formatTime(predictTime - System.currentTimeMillis()));
            }
        }

        Typeface textFont1 = Typeface.createFromAsset(getAssets(), "fonts/fangzhengkaiti.ttf");
        tvTypeName.setTypeface(textFont1);
        tvPlan.setTypeface(textFont1);
        etThing.setTypeface(textFont1);
        etContent.setTypeface(textFont1);
        etMoney.setTypeface(textFont1);
        tvDuration.setTypeface(textFont1);


        //初始化数据
        TimeLineBean bean = TimeLineDao.getLastTimeLine();
        if (bean != null && bean.endTime == 0) {
            //有数据
            isEmpty = false;
            lastTimeLine = bean;
            resetView();
        } else {
            isEmpty = true;
            cleanView();
        }
    }

    private void initListener() {

        // The focus listener only logs; it changes no state.
        etThing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ALog.e(TAG, "onFocusChange hasFocus:" + hasFocus);
            }
        });

        btnBookkeepingOver.setOnClickListener(v -> addBookkeeping());
        btnAddTask.setOnClickListener(v -> addTask());

    }

    /**
     * Puts the page into its idle state: start label, empty text, clock display, no predicted time
     * (also written to SPCache) and the type at index 4, which needs at least five types in the
     * list.
     */
    private void cleanView() {
        //初始化view
        btnOver.setText("开始");
        btnOver.setBackgroundResource(R.drawable.shape_round_green);
        etThing.setText("");
        tvDuration.setText(DateUtils.formatHHMMSS(System.currentTimeMillis()));
        predictTime = 0;
        btnPredictTime.setText("预估时间");
        SPCache.put(this, "predict_time", predictTime);
        ALog.e(TAG, "cleanView predict:" + SPCache.get(this, "predict_time", 0l));

        typeBean = TypeManager.getInstance().getTypeList().get(4);
        refreshType();
    }

    /**
     * Puts the page into its running state from lastTimeLine; the entry's thing must be non-null
     * since its length places the cursor after the restored text.
     */
    private void resetView() {
        btnOver.setText("完成");
        btnOver.setBackgroundResource(R.drawable.shape_round_accent);
        tvDuration.setText(DateUtils.formatTime(getDuration()));
        setDistract(lastTimeLine.distractCount);

        etThing.setText(lastTimeLine.thing);
        etThing.setSelection(lastTimeLine.thing.length());
        typeBean = lastTimeLine.getType();
        refreshType();
    }

    final long getDuration() {
        // Elapsed ms since the open entry started; only meaningful when lastTimeLine is set.
        return System.currentTimeMillis() - lastTimeLine.startTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer first stops ticks from touching views of the finishing activity.
        RxTimerUtil.cancel();
        ALog.e(TAG, "onDestroy!!");
        //保存进度
        if (!isEmpty && !isEnd) {
            //保存计时
            lastTimeLine.thing = etThing.getText().toString().trim();
            // With empty text the entry is not saved, so it keeps its previously stored thing and
            // only a toast is shown.
            if (TextUtils.isEmpty(lastTimeLine.thing)) {
                ToastUtils.showToast(this, "请输入你将要做的事情");
            } else {
                lastTimeLine.setTypeBean(typeBean);
                TimeLineDao.updateTimeLine(lastTimeLine);
            }

        }

    }

    /**
     * 添加任务
     */

    private void addTask() {
        // Input is trimmed, so whitespace-only text counts as empty and is rejected.
        String taskStr = etInputTask.getText().toString().trim();
        if (TextUtils.isEmpty(taskStr)) {
            ToastUtils.showToast(LockActivity.this, "任务内容不能为空");
        } else {
            // The task is created and notified at the same moment in the "task_order" list, with
            // no deadline, not finished and significance 0.
            TaskBean bean = new TaskBean();
            bean.task = taskStr;
            bean.createTime = System.currentTimeMillis();
            bean.listName = "task_order";
            bean.notifyTime = System.currentTimeMillis();

            bean.deadline = 0;
            bean.isOver = 0;
            bean.significance = 0;

            // The event, toast and clearing of the input happen only when addTask reports success;
            // on failure the input is kept and nothing is shown.
            if (TaskDao.addTask(bean)) {
                EventBus.getDefault().post(new AddTaskEvent());
                ToastUtils.showToast(LockActivity.this, "添加成功");
                etInputTask.setText("");
            }
        }
    }

    private void setDistract(int distractCount) {
        String distract = "分心次数：" + distractCount;
        Spannable span = new SpannableString(distract);
        // The size span covers characters 0 to 5, the five-character label, leaving the count at
        // normal size.
        span.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(LockActivity.this, 25)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @OnClick({R.id.ll_center_container, R.id.tv_plan, R.id.btn_over, R.id.btn_predict_time, R.id.ll_bottom_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_center_container:
                ALog.e(TAG, "熄屏");
                // Acquires and at once releases a partial wake lock.
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");
                mWakelock.acquire();
                mWakelock.release();
                break;
            case R.id.tv_plan:
                // Confirm stores both beans and saves "id-value" in the same format initData
                // parses; clear drops the plan and its stored string.
                DialogHelper.showPlanDialog(LockActivity.this, poolBean, planBean, new DialogHelper.OnPlanListener() {
                    @Override
                    public void clickComfirm(PlanDayPoolBean bean, PlanBean plan) {
                        poolBean = bean;
                        planBean = plan;
                        tvPlan.setText(plan.name + "--" + CommonUtils.formatDouble(bean.value) + plan.unit);
                        SPCache.put(LockActivity.this, "lock_plan", plan.id + "-" + bean.value);
                    }

                    @Override
                    public void clickClear() {
                        clearPlan();
                    }
                });
                break;
            case R.id.btn_over:
                // Empty text blocks both starting and ending; isEmpty then chooses which one runs.
                String thing = etThing.getText().toString().trim();
                if (TextUtils.isEmpty(thing)) {
                    ToastUtils.showToast(this, "请输入你将要做的事情");
                } else {
                    if (isEmpty) {
                        startTask(thing);
                    } else {
                        endTask();
                    }
                }
                break;
            case R.id.btn_predict_time:
                showPredictTimeDialog(false);
                break;
        }

    }


    private void addBookkeeping() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(LockActivity.this, "请输入内容");
        } else {
            String money = etMoney.getText().toString().trim();
            // Empty input, text that is not a number (such as a lone ".") and an amount of zero
            // are all rejected.
            float amount;
            try {
                amount = Float.valueOf(money);
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (TextUtils.isEmpty(money) || amount == 0) {
                ToastUtils.showToast(LockActivity.this, "请输入金额");
            } else {
                // Type 0 is written for every entry made here, stamped with the current time; both
                // fields are cleared only after a save.
                BookkeepingContentBean bean = new BookkeepingContentBean();
                bean.type = 0;
                bean.money = amount;
                bean.content = content;
                bean.createTime = System.currentTimeMillis();
                BookkeepingDao.add(bean);
                ToastUtils.showToast(LockActivity.this, "已记录");
                etMoney.setText("");
                etContent.setText("");
            }
        }
    }

    /**
     * Saves a new open entry (endTime 0) dated today with the current type, then opens the predict
     * dialog with isClickStart true. isEmpty stays true in this instance; the entry is shown as
     * running by initData the next time the activity is created.
     */
    private void startTask(String thing) {
        TimeLineBean timeLineBean = new TimeLineBean();
        timeLineBean.startTime = System.currentTimeMillis();
        timeLineBean.endTime = 0;
        timeLineBean.thing = thing;
        timeLineBean.day = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        timeLineBean.typeId = typeBean.id;
        TimeLineDao.save(timeLineBean);

        showPredictTimeDialog(true);
    }

    final void endTask() {
        // Ending needs non-empty text, and when a plan is chosen its quantity must not be zero.
        String thing = etThing.getText().toString().trim();
        if (TextUtils.isEmpty(thing)) {
            ToastUtils.showToast(this, "请输入你将要做的事情");
        } else if (planBean != null && poolBean.value == 0d) {
            ToastUtils.showToast(this, "您的计划还没有输入数量呢！");
        } else {
            if (poolBean != null) {
                // The pool is dated by the day the task started and gets the whole elapsed time,
                // even when the run is split below.
                poolBean.day = DateUtils.formatYYYYMMDD(lastTimeLine.startTime);
                poolBean.timePool = System.currentTimeMillis() - lastTimeLine.startTime;
            }

            lastTimeLine.thing = thing;
            lastTimeLine.typeId = typeBean.id;

//下面对跨天的判断：
//以天为单位拆分：
//(1)如果是当天的开始结束，不操作
//(2)如果只是跨昨天，将当天的内容复制一份，
//(3)如果跨昨天以及前天以及更多，将昨天、前天以及更多以天为单位拆分。

            if (lastTimeLine.startTime < DateUtils.getTodayMinTimeMillis()) {
                ALog.e(TAG, "endTask--11111111");
                //判断是否跨昨天
                long dMS = System.currentTimeMillis() - lastTimeLine.startTime;
                long part1EndTime = DateUtils.getMaxFromSomeDay(lastTimeLine.startTime) - lastTimeLine.startTime;

                if (dMS > part1EndTime + DateUtils.ONE_DAY) {//如果超过一天
                    //***1在开始时间所在天的末尾进行分割，更新lastTimeLine
                    lastTimeLine.endTime = DateUtils.getMaxFromSomeDay(lastTimeLine.startTime);
                    lastTimeLine.day = DateUtils.formatYYYYMMDD(lastTimeLine.endTime);
                    TimeLineDao.updateTimeLine(lastTimeLine);

                    //***2判断相差几天--dDay
                    dMS = dMS - lastTimeLine.getDuration();
                    ALog.e(TAG, "endTask--dMS:" + dMS);
                    int dDay = (int) Math.floor(dMS / DateUtils.ONE_DAY);
                    ALog.e(TAG, "endTask--dDay:" + dDay);

                    //***3在dDay中进行循环，保存数据
                    for (int i = 0; i < dDay; i++) {
                        lastTimeLine.startTime = lastTimeLine.endTime;
                        lastTimeLine.endTime = lastTimeLine.endTime + DateUtils.ONE_DAY;
                        lastTimeLine.day = DateUtils.formatYYYYMMDD(lastTimeLine.endTime);
                        TimeLineDao.save(lastTimeLine);
                    }

                    //***4最后一次保存，从昨天的零点以后的时间开始保存--day是今天
                    lastTimeLine.startTime = DateUtils.getYesterdayMaxTimeMillis();
                    lastTimeLine.endTime = System.currentTimeMillis();
                    lastTimeLine.day = DateUtils.formatYYYYMMDD(lastTimeLine.endTime);
                    TimeLineDao.save(lastTimeLine);

                } else {//一天没超过的自动分割
                    //***1在开始时间所在天的末尾进行分割，更新lastTimeLine
                    lastTimeLine.endTime = DateUtils.getMaxFromSomeDay(lastTimeLine.startTime);
                    lastTimeLine.day = DateUtils.formatYYYYMMDD(lastTimeLine.endTime);
                    TimeLineDao.updateTimeLine(lastTimeLine);

                    //***2从昨天的零点以后的时间开始保存--day是今天
                    lastTimeLine.startTime = DateUtils.getYesterdayMaxTimeMillis();
                    lastTimeLine.endTime = System.currentTimeMillis();
                    lastTimeLine.day = DateUtils.formatYYYYMMDD(lastTimeLine.endTime);
                    TimeLineDao.save(lastTimeLine);
                }

            } else {//这是今天的情况
                // Same-day run: the open entry is closed in place.
                lastTimeLine.endTime = System.currentTimeMillis();
                TimeLineDao.updateTimeLine(lastTimeLine);
            }

            //--2、更新计划
            putPlanPool();

            //--3发送更新事件
            EventBus.getDefault().post(new DateChangeEvent(lastTimeLine.day));
            EventBus.getDefault().post(new TaskEvent());
            ALog.e(TAG, "post DateChangeEvent");
            ALog.e(TAG, "post TaskEvent");
            //--4预状态更新
            isEmpty = true;
            isEnd = true;
            ToastUtils.showToast(this, "任务已标记完成");

            cleanView();
            clearPlan();
        }
    }

    /**
     * Merges this task into the plan's pool for poolBean.day: a new pool is created if none
     * exists, otherwise time and quantity are added, e.g. values 2 and 3 on the same day give 5.
     * Runs only with a plan set, and needs poolBean set alongside it.
     */
    private void putPlanPool() {
        if (planBean != null) {
            PlanDayPoolBean bean = PlanDayPoolDao.getPoolFromDay(poolBean.day, planBean.id);
            if (bean == null) {
                bean = new PlanDayPoolBean();
                bean.planId = planBean.id;
                bean.day = poolBean.day;
                bean.timePool = poolBean.timePool;
                bean.value = poolBean.value;
                PlanDayPoolDao.add(bean);
            } else {
                bean.timePool += poolBean.timePool;
                bean.value += poolBean.value;
                PlanDayPoolDao.putPlanDayPoolValue(bean);
            }
            //发消息更新
            EventBus.getDefault().post(new PlanChangedEvent());
        }
    }

    public void clearPlan() {
        tvPlan.setText("+添加目标");
        planBean = null;
        poolBean = null;
        // Emptying the stored string keeps initData from restoring the plan on the next launch.
        SPCache.put(LockActivity.this, "lock_plan", "");
    }

}
