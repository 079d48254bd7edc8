/*
 * Dialog content listing circus rewards under a progress bar. If the circus has pending rewards at
 * bind time, the list shows only those and plays a reveal. Every row enters waiting mode, then an
 * action chain on the bar waits, follows the bar's shown value to start each row's fade at its
 * threshold, pops in the result icons, waits one icon-appear time and claims the rewards.
 * Otherwise the list shows all rewards, and changes to the circus state refresh the intro text.
 * Hiding the dialog claims any rewards still pending and drops the unfinished chain.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusReward;
import com.cm.gfarm.api.zoo.model.circus.CircusRewardType;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

@Layout
public class CircusRewardsView extends ClosableView<Circus> {
    @GdxProgress
    @Bind
    public ProgressBarEx rewardProgressBar;

    @Autowired
    public RegistryScrollAdapter<CircusReward, CircusRewardItemView> rewards;
    @GdxLabel
    public Label rewardsIntroText;
    
    /**
     * Copy of the model's pending rewards that backs the list in animated mode; it is emptied on
     * unbind.
     */
    public RegistryMap<CircusReward, CircusRewardType> pendingRewards = RegistryMapImpl.createMap();
    /**
     * Set once per bind and read again in onUnbind so the matching cleanup branch runs.
     */
    private boolean animatedMode = false;
    
    @Autowired
    public ZooControllerManager zooControllerManager;
    
    /**
     * Per-frame action that completes only once the bar's shown value reaches the model's progress
     * and no wait remains. Each time a row is started, delay is set to that row's fade time, so
     * the chain does not move on before it finishes.
     */
    private Action rewardsProgressAction = new Action() {
        private float delay;
        public void setActor (Actor actor) {
            super.setActor(actor);
            // Resets the wait whenever the action is attached, so a reused instance carries no
            // leftover delay.
            if (actor != null)
                delay = 0;
        }

        public boolean act(float delta) {
            // Only counts down; going below zero is harmless because completion tests delay <= 0.
            if (delay > 0) delay -= delta;

            float currentProgressVal = rewardProgressBar.getVisualValue();
            if (currentProgressVal >= getModel().getProgressMax())
            {
                CircusRewardItemView rewardView = getPendingRewardView(CircusRewardType.SPECIES_ALL);
                if(rewardView!=null && rewardView.waitingForAnimation)
                {
                    // If the half-time row also starts in the same frame, its branch below
                    // replaces this delay rather than taking the larger value.
                    delay = (float) model.info.rewardIconAppearTime;
                    rewardView.startAnimation(0f);
                }
                rewardView = getPendingRewardView(CircusRewardType.SPECIES_ALL_TIME_HALF);
                if(rewardView!=null && rewardView.waitingForAnimation)
                {
                    delay = (float) model.info.rewardIconAppearTime;
                    if (rewardView.getModel().fulfilled.get() == Boolean.TRUE)
                    {
                        delay = (float) model.info.delayBetweenRewardAnimations;
                    }
                    // The half-time row starts after delayBetweenRewardAnimations. The chain then
                    // waits that long if the reward is fulfilled, or rewardIconAppearTime if not.
                    rewardView.startAnimation((float) model.info.delayBetweenRewardAnimations);
                }
            }
            // Checked in the same frame as the full-progress test, so a bar that jumps straight to
            // the maximum starts all three rows at once; Math.max keeps any longer wait already
            // set.
            if (currentProgressVal >= getModel().getProgressMax() / 2)
            {
                CircusRewardItemView rewardView = getPendingRewardView(CircusRewardType.SPECIES_HALF);
                if(rewardView!=null && rewardView.waitingForAnimation)
                {
                    delay = Math.max(delay, (float) model.info.rewardIconAppearTime);
                    rewardView.startAnimation(0f);
                }
            }
            // Thresholds stay true on later frames, but each row's waitingForAnimation flag keeps
            // it from being restarted.
            return delay <= 0 && currentProgressVal >= getModel().getProgressValue();
        }
    };
    
    private Runnable iconsFadeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after the progress action ends; each row decides for itself which icon, if any,
            // to reveal.
            for(CircusRewardItemView rewardView :rewards.views)
            {
                rewardView.animateIcon();
            }
        }
    };
    
    private Runnable claimRewardsRunnable = new Runnable() {
        @Override
        public void run() {
            getModel().claimRewards();
        }
    };
    
    @Override
    public void init() {
        super.init();
        rewards.disableScissors = true;
        rewards.viewType = CircusRewardItemView.class;
        // One column with scrolling off in both directions, so every row stays in place.
        rewards.columns = 1;
        rewards.scroll.setScrollingDisabled(true, true);
    }

    @Override
    public void onBind(Circus model) {
        super.onBind(model);
        animatedMode = model.hasPendingRewards();
        if(animatedMode){
            // The list is built from this local copy rather than from the model's own pending
            // list.
            pendingRewards.addAll(model.pendingRewards);
            rewards.bind(pendingRewards);
            animateRewards();
        }
        else{
            rewards.bind(model.rewards);
            registerUpdate(model.state);
        }
    }

    @Override
    public void onUnbind(Circus model) {
        rewards.unbindSafe();
        if (animatedMode){
            pendingRewards.clear();
        }
        else{
            unregisterUpdate(model.state);
        }
        super.onUnbind(model);
    }

    private void animateRewards()
    {
        // Every row is flagged and refreshed before the chain starts, so outcomes stay covered
        // during the initial delay.
        for (int i = 0; i < rewards.getModel().getSize(); i++) {
            CircusReward reward = rewards.getModel().get(i);
            CircusRewardItemView rewardView = rewards.getView(reward);
            rewardView.waitingForAnimation = true;
            rewardView.update();
        }
        
        // Order is wait, follow the bar, reveal icons, wait for the icons to finish, then claim.
        rewardProgressBar.addAction(Actions.sequence(
                Actions.delay((float) model.info.delayBeforeRewardsAnimations), 
                rewardsProgressAction, 
                Actions.run(iconsFadeRunnable), 
                Actions.delay((float) model.info.rewardIconAppearTime), 
                Actions.run(claimRewardsRunnable)));
                
    }
    
    /**
     * Returns the row for the first pending reward of the given type, or null when there is none,
     * which the progress action treats as nothing to start.
     */
    private CircusRewardItemView getPendingRewardView(CircusRewardType type)
    {
        for(int i=0; i<pendingRewards.getSize(); i++){
            CircusReward pendingReward = pendingRewards.get(i);
            if(pendingReward.type == type){
                return rewards.getView(pendingReward);
            }
        }
        return null;
    }
    
    @Override
    public void onUpdate() {
        super.onUpdate();
        if (isBound()) {
            // The intro message is chosen by the current circus state.
            rewardsIntroText.setText(this.getComponentMessage(
                    "rewardsIntroText", model.state.get()));
        }
    }

    @Override
    public void onParentDialogStateChange(DialogView<Circus, ?> dialogView,
            DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        // Closing mid-reveal still claims pending rewards, and clearing the bar's actions stops
        // the queued claim and icon steps from running later.
        if (state == DialogState.HIDING) {
            if (this.getModel().hasPendingRewards()) {
                this.getModel().claimRewards();
            }
            rewardProgressBar.clearActions();
        } else {
            this.getModel().hasPendingRewards();
        }
    }
}
