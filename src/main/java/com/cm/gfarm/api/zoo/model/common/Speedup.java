/*
 * Keeps a speedup price for a zoo task up to date. A caller either hands over a task directly or
 * gives a holder of unit tasks, whose listener swaps tasks as the holder's value changes. While
 * the watched task is PENDING, this object listens to zoo time and recomputes the price on a
 * countdown. On every task state change it recomputes at once and switches the price's available
 * filter. The price is bound to the zoo's resources on bind, and onUnbind drops the listeners, the
 * task and the pricing settings.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;

import lorvario.common.api.math.MathApi;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TaskState;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.UnitTask;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.Listeners;
import lorvario.util.math.Formula;

public class Speedup extends Bindable.Impl<Zoo> implements Time.Listener, HolderListener<TaskState> {

    /**
     * Formula variable names: b receives the base price and r receives the task's remaining time
     * in seconds.
     */
    static final String SPEEDUP_PRICE_FORMULA_PARAM_BASE_PRICE = "b";
    static final String SPEEDUP_PRICE_FORMULA_PARAM_REMAINING_TIME = "r";
    public final Price speedupPrice = new Price();

    @Autowired
    public MathApi mathApi;

    @Info
    public ZooInfo zooInfo;

    /**
     * Base price of speedup. Used as the amount when there is no formula, otherwise passed to the formula
     */
    private int speedupBasePrice;

    public Formula speedupPriceFormula;

    private Task task;

    private Holder<UnitTask> taskHolder;

    /**
     * Reacts to the held unit task changing: it drops the old task's listeners, then watches the
     * new task with the stored formula, base price and resource type.
     */
    private HolderListener<UnitTask> unitTaskHolderListener = new HolderListener.Adapter<UnitTask>() {
        @Override
        public void afterSet(HolderView<UnitTask> holder, UnitTask newValue, UnitTask oldValue) {
            if (oldValue != null) {
                clearTask();
            }
            if (newValue != null) {
                setSpeedupableTask(newValue.getTask(), speedupPriceFormula, speedupBasePrice,
                        speedupPrice.type.get());
            }
        }
    };

    /**
     * Seconds left until the next timed price refresh; update counts it down by each frame's dt.
     */
    private float timeBeforeRefresh;

    @Override
    public void onBind(Zoo model) {
        super.onBind(model);
        speedupPrice.bind(model.getResources());
    }

    @Override
    public void onUnbind(Zoo model) {
        // clearTask reads model.time, so the holder and task are released before super.onUnbind
        // runs.
        clearTaskHolder();
        speedupPrice.unbindSafe();
        speedupBasePrice = 0;
        speedupPriceFormula = null;
        super.onUnbind(model);
    }

    public void clearTaskHolder() {
        if (taskHolder != null) {
            taskHolder.removeListener(unitTaskHolderListener);
            taskHolder = null;
        }
        clearTask();
    }

    public void clearTask() {
        // The time listener is only removed while the state is PENDING, which matches afterSet,
        // since afterSet only adds it on entering PENDING.
        if (task != null) {
            HolderView<TaskState> stateHolder = task.state();
            TaskState state = stateHolder.get();
            if (state != null) {
                Listeners<HolderListener<TaskState>> listeners = stateHolder.getListeners();
                if (listeners.contains(this)) {
                    listeners.remove(this);
                }

                if (state == TaskState.PENDING) {
                    Time time = model.time;
                    if (time.containsListener(this)) {
                        time.removeListener(this);
                    }
                }
            }
            task = null;
        }
    }

    public void setSpeedupableTaskHolder(Holder<? extends UnitTask<?>> taskHolder, Formula speedupPriceFormula,
            int speedupBasePrice, ResourceType speedupResourceType) {
        // Only one holder is watched at a time, so the previous holder's listener and task are
        // released first.
        clearTaskHolder();

        this.taskHolder = cast(taskHolder);
        this.speedupBasePrice = speedupBasePrice;
        this.speedupPriceFormula = speedupPriceFormula;
        this.speedupPrice.setType(speedupResourceType);

        this.taskHolder.addListener(unitTaskHolderListener, true);
    }

    public Holder<UnitTask> getTaskToSpeedUp() {
        return taskHolder;
    }

    /**
     * Set the speedupable task
     */
    public void setSpeedupableTask(Task task, Formula speedupPriceFormula, int speedupBasePrice,
                                   ResourceType speedupResourceType) {
        // Let clear the current speedup
        clearTask();
        // Then set the new one
        this.speedupBasePrice = speedupBasePrice;
        this.speedupPriceFormula = speedupPriceFormula;
        speedupPrice.setType(speedupResourceType);
        this.task = task;

        if (task != null) {
            // Let's listen to the speedup task changes
            HolderView<TaskState> stateHolder = task.state();
            // From here on, afterSet on this object adds or removes the time listener and
            // recomputes the price as the task state changes.
            stateHolder.addListener(this, true);

            speedupPrice.bind(getModel().getResources());
        }
    }

    private void calculateSpeedupPrice(float dt) {
        // The price is offered only while the task is PENDING; any other state, or having no task,
        // sets the available filter to false.
        if (task != null && task.state().get() == TaskState.PENDING) {
            this.speedupPrice.availableFilter.setBoolean(true);
            // Eval formula
            if (speedupPriceFormula == null) {
                // Without a formula, the base price is a fixed amount and timeBeforeRefresh is not
                // reset, so once it reaches zero every update recomputes.
                this.speedupPrice.setAmount(speedupBasePrice);
            } else {
                float timeLeft = task.getTimeLeftSec();
                if (speedupPriceFormula.containsVar(SPEEDUP_PRICE_FORMULA_PARAM_BASE_PRICE)) {
                    speedupPriceFormula.var(SPEEDUP_PRICE_FORMULA_PARAM_BASE_PRICE, speedupBasePrice);
                }
                if (speedupPriceFormula.containsVar(SPEEDUP_PRICE_FORMULA_PARAM_REMAINING_TIME)) {
                    speedupPriceFormula.var(SPEEDUP_PRICE_FORMULA_PARAM_REMAINING_TIME, timeLeft);
                }
                // The result is truncated, raised by one and floored at 1: eval 12.7 gives 13,
                // eval 4.0 gives 5, and eval -3 gives 1.
                int amount = (int) speedupPriceFormula.eval();
                // As we do down cast, amount can be rounded to a lower integer
                amount++;
                this.speedupPrice.setAmount(Math.max(amount, 1));

                // Let's compute time before next refresh.
                // In this case we refresh price every minute
                // We subtract the dt because we want to count 'dt' seconds too
                // dt is generally negative
                timeLeft = (timeLeft - dt) / 60f;
                // The fractional part of the minutes left, converted to seconds, is the wait until
                // the remaining time crosses the next whole minute. With 125 s left and dt 0,
                // 125/60 is 2.083; 0.083 min is 5 s, so the refresh comes in 5.01 s, when 120 s
                // are left.
                timeLeft = (timeLeft - (int) timeLeft) * 60f; // in second
                // We add '0.01' to avoid unwanted approximations
                this.timeBeforeRefresh = timeLeft + 0.01f;
            }
        } else {
            this.speedupPrice.availableFilter.setBoolean(false);
        }
    }

    @Override
    public void update(Time time) {
        // Once the countdown passes zero, the non-positive overshoot is passed as dt and added
        // back to the remaining time.
        timeBeforeRefresh -= time.getDt();
        if (timeBeforeRefresh <= 0) {
            calculateSpeedupPrice(timeBeforeRefresh);
        }
    }

    @Override
    public void beforeSet(HolderView<TaskState> holder, TaskState newValue, TaskState oldValue) {
    }

    @Override
    public void afterSet(HolderView<TaskState> holder, TaskState newValue, TaskState oldValue) {
        // The time listener follows the PENDING state: it is removed when leaving that state and
        // added when entering it.
        if (oldValue == TaskState.PENDING) {
            model.time.removeListener(this);
        }
        if (newValue == TaskState.PENDING) {
            model.time.addListener(this);
        }

        // Passing dt 0 recomputes immediately, so the amount and availability reflect the new
        // state.
        calculateSpeedupPrice(0);
    }
}
