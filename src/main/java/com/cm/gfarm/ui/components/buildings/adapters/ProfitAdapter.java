/*
 * Shows one Profit: bound labels for amount, limit, cycle duration and a countdown timer, plus an
 * icon and a collect button that onUpdate sets. Binding registers the profit's task for updates so
 * its progress reruns onUpdate, and unbinding reverses that before the superclass unbinds. The
 * collect button is visible only when the profit is neither in progress nor out of stock. The
 * static getTimerText is also called by ProfitSelectionAdapter, so both views format the countdown
 * the same way.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class ProfitAdapter extends ModelAwareGdxView<Profit> {

    @GdxLabel
    @Bind("amount")
    public Label amount;

    @GdxLabel
    @Bind(transform = ".limitText", value = {"limit"})
    public Label limit;

    @GdxLabel
    @Bind(transform = ".durationText", value = {"time"})
    public Label duration;

    @GdxLabel
    @Bind(transform = ".timerText", value = {"remainingTime"}, updateInterval = 1)
    public Label timer;

    public Image timerIcon = new Image();
    public Image icon = new Image();

    public Label outOfStock;

    @Autowired
    public ZooViewApi zooViewApi;

    public String readyText = "?";

    @Override
    protected void onBind(Profit model) {
        super.onBind(model);
        registerUpdate(model.task.task);
    }

    @Override
    protected void onUnbind(Profit model) {
        unregisterUpdate(model.task.task);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Profit model) {
        super.onUpdate(model);
        if (model != null) {
            // The icon's drawable is chosen from the profit type on every update, not once at
            // bind.
            zooViewApi.setDrawableForEnum(icon, model.type);
            boolean outOfStock = model.isOutOfStock();
            if (this.outOfStock != null) {
                this.outOfStock.setVisible(outOfStock);
            }

            boolean inProgress = model.isInProgress();
            collectButton.setVisible(!inProgress && !outOfStock);
        }
    }

    public CharSequence getTimerText() {
        return getTimerText(model, zooViewApi);
    }

    /**
     * A completed profit shows the common "ready" message. Otherwise, while out of stock the timer
     * counts down to the stock reset, and in all other cases it counts down to the end of the
     * cycle. A NaN remaining time is formatted as 0 so the label never prints NaN.
     */
    public static CharSequence getTimerText(Profit profit, ZooViewApi zooViewApi) {
        if (profit.isCompleted()) {
            return zooViewApi.getCommonMessage("ready");
        } else {
            float remainingTime = profit.isOutOfStock() ? profit.getResetRemainingTime() : profit.getRemainingTime();
            return zooViewApi.getTimeHHMMSS(Float.isNaN(remainingTime) ? 0 : remainingTime, clearSB());
        }
    }

    public CharSequence getLimitText() {
        int limit = model.limit.getInt();
        // The limit is appended to the view's cleared builder instead of building a new string.
        return clearSB().append(limit);
    }

    public CharSequence getDurationText() {
        return zooViewApi.getTimeRounded(model.time.getFloat(), clearSB());
    }

    public void pauseClick() {
        model.pause(true);
    }

    public void resumeClick() {
        model.pause(false);
    }

    public void maxClick() {
        // Sets cycles to one below maxCycles, for example maxCycles 10 stores 9, then refreshes
        // the view.
        model.cycles = model.maxCycles - 1;
        update();
    }

    @Click
    @GdxButton
    public Button collectButton;
    
    public void collectButtonClick() {
        model.collect();
    }
}
