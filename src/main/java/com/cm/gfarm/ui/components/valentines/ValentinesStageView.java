/*
 * One row in the stage list, bound to a ValentineStage: it shows the stage index, completion text
 * against the hearts rating, state icons, a progress bar bound to the same stage and the reward
 * object. On state changes the reward name label and the current-stage label swap, depending on
 * whether the stage is current.
 */
package com.cm.gfarm.ui.components.valentines;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.valentine.ValentineStage;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

@Layout
public class ValentinesStageView extends ModelAwareGdxView<ValentineStage> {

    /**
     * The label re-evaluates when the hearts rating changes, taking its text from
     * getCompletionText.
     */
    @GdxLabel
    @Bind(transform = ".completionText", value = "valentine.hearts.heartsRating")
    public Label completion;

    /**
     * The tick shows for completed stages; the two heart icons use the pending test with opposite
     * sense, so one replaces the other.
     */
    @Bind(value = "state", bindVisible = true, transform = "completed")
    public Actor completedTick;

    @Bind(value = "state", bindVisible = true, transform = "pending")
    public Actor heardIconPending;

    @Bind(value = "state", bindVisible = true, inverse = true, transform = "pending")
    public Actor heardIcon;

    @GdxLabel
    @Bind("stageIndex")
    public Label index;

    public Actor stageShine;

    @GdxProgress
    public ProgressBarEx stageProgressBar;

    @GdxLabel
    @Bind("reward.objInfo.name")
    public Label rewardName;

    @GdxLabel
    @Bind("reward.objInfo.name")
    public Label currentStage;

    @Bind("reward.objInfo")
    @Autowired
    public ObjView reward;

    public Actor rewardShine;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        // Both shine actors start hidden after the base init.
        super.init();
        rewardShine.setVisible(false);
        stageShine.setVisible(false);
    }

    @Override
    public void onBind(ValentineStage model) {
        super.onBind(model);
        // The progress bar is bound to the same stage after the base bind and unbound before the
        // base unbind.
        stageProgressBar.bind(model);
        // Set on each bind, so the row follows whichever stage info it is bound to.
        reward.hflip = model.stageInfo.flipReward;
    }

    @Override
    public void onUnbind(ValentineStage model) {
        stageProgressBar.unbindSafe();
        super.onUnbind(model);
    }

    /**
     * Guards against a null model, leaving the text empty; otherwise the stage writes its own
     * completion text into the shared builder.
     */
    public CharSequence getCompletionText() {
        StringBuilder sb = clearSB();
        if (model != null) {
            model.getCompletionText(sb);
        }
        return sb;
    }

    @BindMethodHolder(@Bind("state"))
    public void onStateChange() {
        // Runs on each state change; only one of the two name labels is shown, the current-stage
        // one for the current stage.
        rewardName.setVisible(!model.isCurrent());
        currentStage.setVisible(model.isCurrent());
    }

}
