/*
 * Level-up reward dialog. Each update rebuilds a horizontal list of resource, species and building
 * reward views from the metrics' reward holder, on the render thread. The claim button is hidden
 * while a reward is waiting and shown again when the slideshow finishes. Pressing it only hides
 * the parent dialog; the HIDING state then claims the pending reward and allocates the returned
 * warehouse slot when it holds species. The view subscribes to the reward holder on bind and
 * unsubscribes on unbind.
 */
package com.cm.gfarm.ui.components.levelup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.ui.components.beaver.BeaverOfferView;
import com.cm.gfarm.ui.components.common.RateUsView;
import com.cm.gfarm.ui.components.common.ScrollSlideshow;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;
import com.cm.gfarm.ui.components.common.dialog.GenericDialogView;
import com.cm.gfarm.ui.components.dialogs.UpdateAvailableDialog;
import com.cm.gfarm.ui.components.dialogs.UpdateIgnoreDialog;
import com.cm.gfarm.ui.components.events.common.EventCartoonView;
import com.cm.gfarm.ui.components.events.witch.cloudmachine.WitchCloudMachineView;
import com.cm.gfarm.ui.components.events.witch.event.WitchEventTimeoutView;
import com.cm.gfarm.ui.components.events.witch.event.WitchOptionalTaskRewardView;
import com.cm.gfarm.ui.components.events.witch.event.WitchStageRewardView;
import com.cm.gfarm.ui.components.filmmaker.ProducerOfferView;
import com.cm.gfarm.ui.components.filmmaker.ProducerRewardsView;
import com.cm.gfarm.ui.components.friends.FriendRemoveConfirmView;
import com.cm.gfarm.ui.components.loading.LoadingView;
import com.cm.gfarm.ui.components.loading.LoadingViewXmas;
import com.cm.gfarm.ui.components.offers.OfferView;
import com.cm.gfarm.ui.components.pirates.PiratesGameView;
import com.cm.gfarm.ui.components.pirates.PiratesTimeoutView;
import com.cm.gfarm.ui.components.pirates.common.PirateCartoonView;
import com.cm.gfarm.ui.components.purchase.PurchaseView;
import com.cm.gfarm.ui.components.quests.QuestRemoveConfirmView;
import com.cm.gfarm.ui.components.quiz.QuizView;
import com.cm.gfarm.ui.components.requests.RequestView;
import com.cm.gfarm.ui.components.species.SpeciesSettleOutConfirmationView;
import com.cm.gfarm.ui.components.status.StatusGainedView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PlayerLevelUpView extends SlideshowSpeedupableDialog<Metrics> {

    public static final Class<?>[] popupsToNotCloseBefore = {
            PlayerLevelUpView.class,
            LoadingView.class,
            LoadingViewXmas.class,
            BeaverOfferView.class,
            SpeciesSettleOutConfirmationView.class,
            FriendRemoveConfirmView.class,
            QuestRemoveConfirmView.class,
            PurchaseView.class,
            GenericDialogView.class,
            OfferView.class,
            ProducerOfferView.class,
            ProducerRewardsView.class,
            StatusGainedView.class,
            QuizView.class,
            RateUsView.class,
            RequestView.class,
            UpdateAvailableDialog.class,
            UpdateIgnoreDialog.class,
            WitchCloudMachineView.class,
            WitchEventTimeoutView.class,
            WitchStageRewardView.class,
            WitchOptionalTaskRewardView.class,
            PirateCartoonView.class,
            PiratesGameView.class,
            PiratesTimeoutView.class,
            EventCartoonView.class,
    };

    @GdxButton
    @Click
    public Button claimButton;

    @Autowired
    public ZooScrollAdapter rewards;

    @GdxLabel
    public Label xpLevelText;

    @GdxLabel
    @Bind("level")
    public Label xpText;
    public Actor xpBg;
    public Group xpTextGroup;

    public Actor unlockText;
    public Group stars;

    public final Group unlock = new Group();

    public final Group xpGroup = new Group();

    @Autowired
    @Bind
    public PlayerUnlocksView unlocks;

    @Autowired
    public ParticleEffectActor particleEffectActor;

    @Override
    public void init() {
        super.init();

        zooViewApi.initShiningStars(stars);

        // The particle effect is obtained and bound once here, then replayed each time the dialog
        // reaches SHOWN.
        ParticleEffect effect = particleEffectActor.particleApi.obtainEffect("levelUpExplode", "ui");
        particleEffectActor.bind(effect);

        // Rewards are laid out in a single horizontal row.
        rewards.setHBox();
    }

    @Override
    protected void onBind(Metrics value) {
        // The button is reset to visible on every bind; setupView hides it again whenever a reward
        // is waiting.
        claimButton.setVisible(true);
        super.onBind(value);
        // Subscribes this view to changes of rewardHolder, so a reward arriving later re-runs
        // onUpdate. onUnbind makes the matching unregisterUpdate call.
        viewApi.registerUpdate(value.rewardHolder, this);

        zooViewApi.animateTextAndBackground(xpTextGroup, xpBg);

        xpLevelText.setText(localApi.getMessage("StatusRequirement.LEVEL_HAVE"));
    }

    @Override
    protected void onUnbind(Metrics model) {
        // The subscription ends before the base unbind runs, using the model passed in.
        viewApi.unregisterUpdate(model.rewardHolder, this);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(final Metrics value) {
        super.onUpdate(value);

        // setupView clears and adds actors, so it runs directly only on the render thread. Calls
        // from any other thread are posted there with Gdx.app.postRunnable.
        if (GdxHelper.isGdxThread()) {
            setupView();
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    setupView();
                }
            });
        }
    }

    private void setupView() {
        rewards.clear();
        rewards.hideButtons = true;

        // The model can be null by the time a posted runnable runs, for example after an unbind;
        // then only the cleared list remains.
        if (model != null) {
            int unlockCount = model.reward.getUnlockCount();
            // The unlock group and its caption are hidden when the level unlocks nothing.
            unlock.setVisible(unlockCount > 0);
            unlockText.setVisible((unlockCount > 0));

            PlayerLevelUpReward reward = model.rewardHolder.get();
            // With no reward waiting, the list stays empty and the claim button keeps whatever
            // visibility it had.
            if (reward == null) {
                return;
            }

            claimButton.setVisible(false);

            rewards.hideButtons = rewards.table.getChildren().size <= 3;

            // Entries go in this order: resources first, then species, then buildings.
            rewards.addResources(reward.resources, ResourceRewardView.class);

            for (SpeciesInfo species : reward.species) {
                rewards.addView(species, RewardObjView.class);
            }

            for (BuildingInfo building : reward.buildings) {
                rewards.addView(building, RewardObjView.class);
            }

            // The unlocks animation is restarted only when the slideshow already has content
            // bound.
            if (unlocks.slideshow.isBound()) {
                unlocks.slideshow.animate();
            }
        }
    }

    public void claimButtonClick() {
        // No reward is claimed here; claiming happens when the dialog's state changes to HIDING.
        hideParentDialog();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Dialog lifecycle
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onParentDialogStateChange(DialogView<Metrics, ?> sender,
            DialogState state) {
        super.onParentDialogStateChange(sender, state);
        switch (state) {
        case SHOWN:
            // Plays the level-up burst once the dialog is fully shown.
            particleEffectActor.play(null);
            break;
        case HIDING:
            // do not clean rewards holder if view is not bound anymore
            if (isBound() && model.rewardHolder.get() != null) {
                WarehouseSlot slot = model.claimLevelUpReward();
                // The returned slot is allocated only when it exists and holds species; any other
                // slot is left as returned.
                if (slot != null && slot.species != null) { 
                    slot.allocate();
                }
            }
            break;
        default:  
            break;
        }
    }

    public CharSequence getLevelText() {
        // Formats the "levelReachedText" message with the current level as an int.
        return getComponentMessageFormatted("levelReachedText", model.getLevel().getInt());
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // Slideshow
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void run() {
        // Reached as the slideshow's animation-end callback, which the base class sets in init.
        // The base releases the glass pane first, and then the claim button appears.
        super.run();
        claimButton.setVisible(true);
    }

    @Override
    public ScrollSlideshow getSlideShow() {
        return unlocks.slideshow;
    }
}
