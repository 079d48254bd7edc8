/*
 * Plays the lootbox opening sequence inside the info dialog and flies each reward out of the box.
 * startClaimAnimation fades the view in, binds the box adapter, and then opens the box after the
 * box's fade-in delay. While bound, the view listens on the zoo event manager. Each
 * lootboxRewardAppearFromBox event spawns a LootboxRewardView that moves along an outward
 * trajectory, then back to the box's start actor, and then fades out and removes itself. A
 * lootboxAllRewardsClaimed event re-enables the OK button. A speed-up actor is visible only during
 * a claim, and clicking it asks the model to hurry the remaining rewards.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootbox;
import com.cm.gfarm.api.zoo.model.lootbox.LootboxReward;
import com.cm.gfarm.ui.components.common.BoxRewardAdapter;
import com.cm.gfarm.ui.components.common.MoveAndScaleAction;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class LootboxClaimRewardAnimationView extends ModelAwareGdxView<EasterLootbox> implements Callable.CP<PayloadEvent> {

    public Group animationRoot;

    @Autowired
    public BoxRewardAdapter box;

    @Click
    @GdxButton
    public Button okButton;

    public Actor outboxingTraectoryFinalPoint;

    private Zoo zoo;

    @Click
    public Actor boxSpeedupActor = new Actor();

    @Override
    public void init() {
        super.init();
        // Turned off once at init, because rewards leaving the box are animated by the actions
        // built in call() instead.
        box.animateOutboxingResourceAnimations = false;
    }

    @Override
    public void onBind(EasterLootbox model) {
        super.onBind(model);
        zoo = model.getZoo();
        // The zoo is kept in a field so onUnbind removes the listener from the same event manager
        // it was added to.
        zoo.eventManager.addListener(this);
        // The speed-up target becomes visible only once a claim animation starts.
        boxSpeedupActor.setVisible(false);
    }

    @Override
    public void onUnbind(EasterLootbox model) {
        // The guard means a second unbind neither removes the listener again nor touches a cleared
        // zoo.
        if (zoo != null) {
            zoo.eventManager.removeListener(this);
            zoo = null;
        }

        box.unbindSafe();

        super.onUnbind(model);
    }

    public void startClaimAnimation() {
        okButton.setDisabled(true);
        boxSpeedupActor.setVisible(true);
        setVisible(true);
        // Alpha is forced to 1 before the sequence, as in hideImmediately, so a view left mid-fade
        // starts fully opaque.
        getView().getColor().a = 1f;
        // The steps are a 0.2 s fade step, then binding the box and starting its breathing, then
        // waiting the box's own fade-in duration, and finally opening the box.
        getView().addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.run( new Runnable() {
            @Override
            public void run() {
                box.bind(model);
                box.playBreathing(true);
            }
        }), Actions.delay(box.getFadeInDuration()), Actions.run(new Runnable() {
            @Override
            public void run() {
                box.animateBoxOpening();
            }
        })));
    }

    public void hideImmediately() {
        boxSpeedupActor.setVisible(false);
        // Clearing actions first stops a pending fade, bind or box-opening step from running after
        // the view is hidden.
        getView().clearActions();
        getView().getColor().a = 1f;
        setVisible(false);
        box.unbindSafe();
    }

    public void okButtonClick() {
        hideParentDialog();
    }

    @Override
    public void call(PayloadEvent e) {
        // Every zoo event reaches this listener, and the cast assumes each event type is a
        // ZooEventType.
        ZooEventType type = (ZooEventType) e.getType();

        if (type == ZooEventType.lootboxRewardAppearFromBox) {

            LootboxReward lootboxReward = (LootboxReward) e.getPayload();

            // A new reward view is taken from the context for each reward event and added under
            // animationRoot for the flight.
            LootboxRewardView rewardView = context.getBean(LootboxRewardView.class);

            rewardView.bind(lootboxReward);
            animationRoot.addActor(rewardView.getView());

            // Phase one is a 0.96 s exp5Out flight between the box's in-box actor and
            // outboxingTraectoryFinalPoint, growing to scale 1.3.
            BoxRewardAdapter.GiftAppearFromBoxAction trajectoryAction = new BoxRewardAdapter.GiftAppearFromBoxAction();
            trajectoryAction.parent = box;
            trajectoryAction.setDuration(0.96f);
            trajectoryAction.temporalParent = box.resourceAnimationStartActor.getParent();
            trajectoryAction.recalculatePositionIntoScreenRoot = false;
            trajectoryAction.endScale = 1.3f;
            trajectoryAction.resourceAnimationOutBoxActor = outboxingTraectoryFinalPoint;
            trajectoryAction.resourceAnimationInBoxActor = box.resourceAnimationInBoxActor;
            trajectoryAction.setInterpolation(Interpolation.exp5Out);

            // Phase two is a 0.71 s exp5 move from outboxingTraectoryFinalPoint to the box's
            // resource start actor, scaling to 1.9. With the 0.2 s fade, each reward is on screen
            // for about 1.87 s before removeActor detaches it.
            MoveAndScaleAction pickAction = new MoveAndScaleAction();
            pickAction.setDuration(0.71f);
            pickAction.endScale = 1.9f;
            pickAction.animationTargetActor = box.resourceAnimationStartActor;
            pickAction.animationStartActor = outboxingTraectoryFinalPoint;
            pickAction.setInterpolation(Interpolation.exp5);

            rewardView.getView().addAction(Actions.sequence(trajectoryAction, pickAction, Actions.fadeOut(0.2f), Actions.removeActor()));
        } else if (type == ZooEventType.lootboxAllRewardsClaimed) {
            // With every reward out, the OK button can close the dialog, and there is nothing left
            // to speed up.
            okButton.setDisabled(false);
            boxSpeedupActor.setVisible(false);
        }
    }

    public void boxSpeedupActorClick() {
        // Both this view and the EasterLootbox's inner lootbox must be bound, because
        // getModel().getModel() is dereferenced.
        if (isBound() && getModel().isBound()) {
            getModel().getModel().speedupRewardClaim();
        }
    }
}
