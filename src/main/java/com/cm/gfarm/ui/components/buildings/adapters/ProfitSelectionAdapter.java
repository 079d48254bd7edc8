/*
 * Shows a ProfitSelection with bound amount and limit labels, a timer, a progress bar bound to
 * progress, and a collect button bound to collectible. Binding registers both collectible and the
 * underlying profit's task for updates. Unbinding removes the same pair before the superclass
 * unbinds. onUpdate toggles the optional out-of-stock label and shows collect only when the
 * selection is not in progress and its profit is not out of stock. Timer text comes from
 * ProfitAdapter.getTimerText, so it matches the single-profit view.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.profits.ProfitSelection;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class ProfitSelectionAdapter extends ModelAwareGdxView<ProfitSelection> {

    @GdxLabel
    @Bind(transform = ".amountText", value = {"amount"})
    public Label amount;

    @GdxLabel
    @Bind(transform = ".limitText", value = {"profit.limit"})
    public Label limit;

    @GdxLabel
    @Bind(transform = ".timerText", value = {"remainingTime"}, updateInterval = 1)
    public Label timer;

    @GdxProgress
    @Bind("progress")
    public ProgressBarEx progressBar;

    public Image timerIcon = new Image();

    public Label outOfStock;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    protected void onBind(ProfitSelection model) {
        super.onBind(model);
        registerUpdate(model.collectible);
        // The selection's model is the Profit, so that its task can be watched alongside
        // collectible.
        registerUpdate(model.getModel().task.task);
    }

    @Override
    protected void onUnbind(ProfitSelection model) {
        unregisterUpdate(model.collectible);
        // Must unregister the same task object that onBind registered, reached through getModel()
        // in both places.
        unregisterUpdate(model.getModel().task.task);
        super.onUnbind(model);
    }


    @Override
    protected void onUpdate(ProfitSelection model) {
        super.onUpdate(model);
        if (model != null) {
            // The out-of-stock flag comes from the profit, while in-progress comes from the
            // selection itself.
            boolean outOfStock = model.getProfit().isOutOfStock();
            if (this.outOfStock != null) {
                this.outOfStock.setVisible(outOfStock);
            }
            boolean inProgress = model.isInProgress();
            collectButton.setVisible(!inProgress && !outOfStock);
        }
    }

    public CharSequence getTimerText() {
        return ProfitAdapter.getTimerText(model.getProfit(), zooViewApi);
    }

    public CharSequence getLimitText() {
        int limit = model.getProfit().limit.getInt();
        return clearSB().append(limit);
    }

    public CharSequence getAmountText() {
        // The amount shown is the selection's own amount, not the profit's.
        int amount = model.amount.getInt();
        return clearSB().append(amount);
    }

    public void maxClick() {
        Profit profit = model.getProfit();
        // Mirrors ProfitAdapter.maxClick through the selection's profit: for example, maxCycles 4
        // stores 3, and then the view refreshes.
        profit.cycles = profit.maxCycles - 1;
        update();
    }

    @Click
    @GdxButton
    @Bind("collectible")
    public Button collectButton;
    
    public void collectButtonClick() {
        model.collect();
    }
}
