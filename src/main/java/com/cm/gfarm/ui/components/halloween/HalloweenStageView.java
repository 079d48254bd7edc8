/*
 * One row in the party tab's stage list, bound to a HalloweenReward. It shows the stage title, its
 * index and the reward object. It picks which groups, progress bars and shines are visible through
 * transforms of the parent event's currentStageIndex. The rows named current, final, next and prev
 * each bind to the transform of that name. init starts three shine actors rotating. Each bind
 * attaches both progress bars to the event's shared stage progress, and each unbind releases them.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.value.ProgressFloat;

@Layout
public class HalloweenStageView extends ModelAwareGdxView<HalloweenReward> {


    @GdxLabel
    @Bind(transform = ".titleText", value = "halloween.currentStageIndex")
    public Label text;
    
    @GdxLabel(fit = false)
    @Bind("stageIndexText")
    public Label stageText;

    @Autowired
    @Bind(value = "objInfo")
    public ObjView reward;

    /**
     * Only the progress bars shown on the matching row display the event's stage progress.
     */
    @GdxProgress
    @Bind(value = "halloween.currentStageIndex", transform = "current", bindVisible = true)
    public ProgressBarEx progressBar;

    @Bind(value = "halloween.currentStageIndex", transform = "current", bindVisible = true)
    public Group progressGroup;
    

    @GdxProgress
    @Bind(value = "halloween.currentStageIndex", transform = "current", bindVisible = true)
    public ProgressBarEx finalProgressBar;

    
    @Bind(value = "halloween.currentStageIndex", transform = "final", bindVisible = true)
    public Group finalGroup;

    
    
    @Bind(value = "stageCompleted", bindVisible = true)
    public Actor tick;

    @Bind(value = "halloween.currentStageIndex", transform = "current", bindVisible = true)
    public Actor shine;

    @Bind(value = "halloween.currentStageIndex", transform = "current", bindVisible = true)
    public Actor shineFinal;

    @Bind(value = "final", bindVisible = true)
    public Actor rewardShineFinal;

    @Override
    public void init() {
        super.init();

        // start rotating shine forever

        shine.addAction(Actions.forever(Actions.rotateBy(360f, 9f)));
        // Each shine makes one full turn every 9 seconds, forever.
        shineFinal.addAction(Actions.forever(Actions.rotateBy(360f, 9f)));
        rewardShineFinal.addAction(Actions.forever(Actions.rotateBy(360f, 9f)));
    }


    @BindMethodHolder(@Bind("halloween.currentStageIndex"))
    public void onStageChange() {
        // Runs whenever the event's stage index changes. The reward icon is hidden on the current
        // row and shown on all others.
        boolean current = model.isCurrent();
        reward.setVisible(!current);
    }

    
    @Bind(value = "halloween.currentStageIndex", transform = "next", bindVisible = true)
    public Group nextGroup;

    @Bind(value = "halloween.currentStageIndex", transform = "prev", bindVisible = true)
    public Group completeGroup;
    
    
    public CharSequence getTitleText() {
        // The current row shows the localized "currentStage" message in place of the reward's own
        // title.
        return model.isCurrent() ? getComponentMessage("currentStage") : model.getTitle();
    }

    @Override
    protected void onBind(HalloweenReward model) {
        super.onBind(model);
        // Both bars share the progress held by the parent Halloween event. When it is null they
        // stay unbound.
        ProgressFloat stageProgress = model.halloween.getStageProgress();
        if(stageProgress != null) {
            progressBar.bind(stageProgress);
            finalProgressBar.bind(stageProgress);
        }
    }

    @Override
    protected void onUnbind(HalloweenReward model) {
        // Both bars are released before the base unbind, because they were bound outside the
        // annotation bindings.
        progressBar.unbindSafe();
        finalProgressBar.unbindSafe();
        super.onUnbind(model);
    }
}
