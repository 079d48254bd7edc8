/*
 * Main dialog content for an Easter lootbox, showing a background and title chosen by lootbox id,
 * the reward grid, price or free buttons, and a cooldown timer. Claiming or buying calls
 * generateReward or generateReward2 on the model, disables the buttons, fades out the no-claim
 * group and starts the claim view's animation. run() re-enables the buttons once that fade ends.
 * onUpdate shows the timer or the buttons depending on whether the cooldown task is pending, and
 * closes the dialog when the holder loses its lootbox. Free boxes are claimed automatically when
 * the dialog is shown off cooldown.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootbox;
import com.cm.gfarm.api.zoo.model.lootbox.Lootbox;
import com.cm.gfarm.api.zoo.model.lootbox.LootboxReward;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxInfo;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.BoxRewardAdapter;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.hud.ResourceModifiedComponent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LootboxInfoView extends ClosableView<EasterLootbox> implements Runnable {

    /**
     * These are alternative backgrounds, and onBind shows exactly one of them, chosen by lootbox
     * id.
     */
    public Actor bg1;
    public Actor bg2;
    public Actor bg3;

    @GdxLabel
    @Bind(value = "bonusAmountAsString")
    public Label bonusText;

    @Autowired
    @Bind
    public BoxRewardAdapter box;

    public Group buttonsGroup;

    @Click
    @GdxButton
    public Button buyButton;

    @Click
    @GdxButton
    public Button buyButton2;

    @Autowired
    @Bind
    public LootboxClaimRewardAnimationView claimView;

    @Click
    @GdxButton
    @Bind(value = "free", bindVisible = true)
    public Button getButton;

    @Autowired
    public HintNotificationView hintNotificationView;
    /**
     * The animation manager returns this on bind, and onUnbind passes it back to unregister it.
     */
    private HintResourceAnimation hintResourceAnimation;

    public Group noclaimGroup;

    @Bind(value = "free", bindVisible = true, inverse = true)
    public Group nonFreeGrupp;

    @Autowired
    @Bind("buyPrice")
    public PriceAdapter price;

    @Autowired
    @Bind("buyPrice2")
    public PriceAdapter price2;

    @Autowired
    public RegistryScrollAdapter<LootboxReward, LootboxRewardView> rewards;

    /**
     * The text comes from getTimerText and is refreshed every second.
     */
    @GdxLabel
    @Bind(transform = ".timerText", updateInterval = 1f)
    public Label timer;

    public Group timerGroup;
    @GdxLabel
    public Label title;

    private ZooView zooView;

    @Override
    public void init() {
        super.init();
        // The reward grid has three columns, aligns to the top and scrolls only vertically.
        rewards.layoutPostprocessor = RegistryScrollAdapter.LAYOUT_ALIGN_TOP;
        rewards.columns = 3;
        rewards.rows = 0;
        rewards.scroll.setScrollingDisabled(true, false);
    }

    @Override
    public void onBind(EasterLootbox model) {
        super.onBind(model);

        bg1.setVisible(false);
        bg2.setVisible(false);
        bg3.setVisible(false);

        // Any claim animation left from a previous bind is reset before choosing what is visible.
        claimView.hideImmediately();

        // A pending fade from a previous claim is stopped, and run() is called so the buttons
        // start enabled. The group's opacity is then restored, because fadeOut had left it at 0.
        noclaimGroup.clearActions();
        run();
        noclaimGroup.getColor().a = 1f;
        noclaimGroup.setVisible(true);

        String id = model.getModel().lootBoxInfo.id;

        if (id.equals("easterExpensive")) {
            bg3.setVisible(true);
        } else if (id.equals("easterCheap")) {
            bg2.setVisible(true);
        } else {
            bg1.setVisible(true);

            // For any id other than easterExpensive and easterCheap, an elapsed cooldown shows the
            // claim view in place of the no-claim group. The claim view's OK button stays disabled
            // until it sees all rewards claimed.
            if (!model.getModel().lootboxCooldownTask.isPending()) {
                noclaimGroup.setVisible(false);
                claimView.setVisible(true);
                claimView.okButton.setDisabled(true);
            }
        }

        rewards.bind(model.getModel().getRewards());

        // Updates are registered on both the holder and the cooldown task, so onUpdate can react
        // to a change in either.
        registerUpdate(model.getModelHolder());

        registerUpdate(model.getModel().lootboxCooldownTask.task);

        box.playBreathing(false);

        zooView = zooViewApi.getZooView(model.getZoo());
        // The hint animation is registered against hintNotificationView for the lifetime of this
        // bind.
        hintResourceAnimation = zooView.resourceAnimationManager.registerResourceAnimation(HintResourceAnimation.class, hintNotificationView, ResourceModifiedComponent.class);

        // The first free box shares its title key with the regular free box.
        if (id.equals("easterFreeFirst")) {
            setTitle("easterFree");
        } else {
            setTitle(model.getModel().lootBoxInfo.id);
        }
    }

    private void setTitle(String lootboxId) {
        // The message is looked up by LootBoxInfo's simple class name, the lootbox id and "title".
        title.setText(localApi.getMessage(LootBoxInfo.class.getSimpleName(), lootboxId, "title"));
    }

    @Override
    public void onUnbind(EasterLootbox model) {
        super.onUnbind(model);

        unregisterUpdate(model.getModelHolder());

        // This is skipped when the inner lootbox is gone, since its cooldown task can no longer be
        // reached through the model.
        if (model.isBound()) {
            rewards.unbind();

            unregisterUpdate(model.getModel().lootboxCooldownTask.task);
        }

        if (zooView != null) {
            zooView.resourceAnimationManager.unregisterResourceAnimation(hintResourceAnimation);
            hintResourceAnimation = null;
            zooView = null;
        }
    }

    @Override
    public void onUpdate(EasterLootbox model) {
        super.onUpdate(model);

        // Both groups are hidden first, so a null model or a lost lootbox leaves neither one
        // showing.
        buttonsGroup.setVisible(false);
        timerGroup.setVisible(false);

        if (model == null) {
            return;
        }

        if (model.getModelHolder().get() != null) {
            if (model.getModel().lootboxCooldownTask.isPending()) {
                timerGroup.setVisible(true);
            } else {
                buttonsGroup.setVisible(true);
            }
        } else {
            // The holder has no lootbox anymore, so the grid and the task registration are
            // released and the dialog closes.
            rewards.unbind();

            if (model.isBound()) {
                unregisterUpdate(model.getModel().lootboxCooldownTask.task);
            }

            hideParentDialog();
        }
    }

    public void getButtonClick() {
        if (!isBound()) {
            return;
        }

        // A free claim needs no price check.
        model.generateReward();

        startClaimAnimation();
    }

    public void buyButtonClick() {
        if (!isBound()) {
            return;
        }

        // The reward is generated and animated only when checkPrice returns true.
        if (controller.checkPrice(model.buyPrice)) {
            model.generateReward();
            startClaimAnimation();
        }
    }

    public void buyButton2Click(){
        if (!isBound()) {
            return;
        }
       if (controller.checkPrice(model.buyPrice2)) {
           model.generateReward2();
           startClaimAnimation();
       }
    }

    private void startClaimAnimation() {
        getButton.setDisabled(true);
        buyButton.setDisabled(true);
        buyButton2.setDisabled(true);
        // The buttons stay disabled through the 0.4 s fade-out and hide, after which run()
        // re-enables them behind the hidden group.
        noclaimGroup.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.hide(), Actions.run(this)));

        claimView.startClaimAnimation();
    }

    @Override
    public void run() {
        getButton.setDisabled(false);
        buyButton.setDisabled(false);
        buyButton2.setDisabled(false);
    }

    /**
     * Returns the rounded time left while the cooldown is pending, and otherwise the cleared
     * builder, which gives empty text.
     */
    public CharSequence getTimerText() {
        if (model != null && model.isBound() && model.getModel().lootboxCooldownTask.isPending()) {
            float timeLeft = model.getModel().lootboxCooldownTask.getTimeLeftSec();
            return zooViewApi.getTimeRounded(timeLeft, clearSB());
        } else {
            return clearSB();
        }
    }

    @Override
    public void onParentDialogStateChange(DialogView<EasterLootbox, ?> parentDialog, DialogState state) {
        super.onParentDialogStateChange(parentDialog, state);

        if (isBound()) {
            String id = model.getModel().lootBoxInfo.id;

            if (state == DialogState.SHOWN) {

                // This is an auto-claim for free boxes that are off cooldown when the dialog
                // appears. It calls claimView directly, because onBind already hid the no-claim
                // group for these ids in that state.
                if (model.isBound() && (id.equals("easterFree") || id.equals("easterFreeFirst"))) {
                    if (!model.getModel().lootboxCooldownTask.isPending()) {
                        model.generateReward();

                        claimView.startClaimAnimation();
                    }
                }
            } else if (state == DialogState.HIDDEN) {
                // Once the first free box has been claimed and its cooldown is running, closing
                // the dialog replaces it with the regular free box.
                if (id.equals("easterFreeFirst") && model.getModel().lootboxCooldownTask.isPending()) {
                    model.replaceFreeFirstWithFree();
                }
            }
        }
    }

}
