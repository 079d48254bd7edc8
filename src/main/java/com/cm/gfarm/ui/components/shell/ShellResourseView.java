/*
 * Shows a shell's remaining production time and a collect-pearls button. The timer group is
 * visible only in the production state. The timer label takes its text from getTimerText, both
 * through its binding with an update interval of 1 and on each shellState update. The collect
 * button is hidden whenever a shell is bound.
 */
package com.cm.gfarm.ui.components.shell;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ShellResourseView extends ModelAwareGdxView<Shell> {

    public final Group remainingTimeGroup = new Group();

    public final @Click @GdxButton Group collectPearlsButton = new Group();

    public @GdxLabel @Bind(transform = ".timerText", updateInterval = 1) Label productionTimer;

    @Autowired public ZooViewApi zooViewApi;

    @Override
    protected void onBind(Shell model) {
        super.onBind(model);
        registerUpdate(model.shellState);
        // Hidden on each bind, whatever the shell's current state.
        collectPearlsButton.setVisible(false);
    }

    @Override
    protected void onUnbind(Shell model) {
        unregisterUpdate(model.shellState);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Shell model) {
        super.onUpdate(model);
        if (model == null) {
            return;
        }

        remainingTimeGroup.setVisible(model.shellState.is(ShellState.production));
        // Sets the text at once on a state change instead of waiting for the binding's next
        // interval.
        productionTimer.setText(getTimerText());
    }

    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        // Text stays empty when no model is bound or the pearl scheduler is not pending; otherwise
        // the time left is formatted as hours, minutes and seconds, e.g. 3725 seconds gives 1
        // hour, 2 minutes and 5 seconds.
        if (model != null && model.pearlProductionScheduler.isPending()) {
            float timeSeconds = model.pearlProductionScheduler.getTimeLeftSec();
            zooViewApi.getTimeHHMMSS(timeSeconds, sb);
        }
        return sb;
    }

    public void collectPearlsButtonClick() {
        // Collects the shell's profit through the model.
        model.collectProfit();
    }

}
