/*
 * Wraps one Lootbox model for the Easter lootbox screen and implements BoxRewardModel, the
 * box-opening animation contract. It is bound to a Lootbox, binds two prices to the zoo's
 * resources, and charges them before asking the Lootbox to generate one reward or a bonus batch.
 * Zoo access and animation timings are read through the owning EasterLootboxAdapter and its Easter
 * model's EasterInfo. The adapter must therefore be set before binding and before any getter runs.
 */
package com.cm.gfarm.api.zoo.model.easter.lootbox;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.BoxRewardModel;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.info.EasterInfo;
import com.cm.gfarm.api.zoo.model.lootbox.Lootbox;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxInfo;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEnum;

/**
 * Easter lootbox model
 */
public class EasterLootbox extends BindableImpl<Lootbox> implements BoxRewardModel {

    /**
     * Set by EasterLootboxAdapter.createEasterLootbox before bind. getZoo,
     * replaceFreeFirstWithFree and the timing getters dereference it, and reset clears it.
     */
    public EasterLootboxAdapter easterLootboxAdapter;

    /**
     * buyPrice holds the single-reward price and buyPrice2 the multiple-reward price. Both are
     * filled from lootBoxInfo in onBind.
     */
    public Price buyPrice = new Price();
    public Price buyPrice2 = new Price();

    @Override
    public void onBind(Lootbox model) {
        super.onBind(model);
        // The prices are bound to the zoo's resources before their type and amount are set, so sub
        // can charge those resources.
        buyPrice.bind(model.lootboxes.zoo.getResources());
        buyPrice2.bind(model.lootboxes.zoo.getResources());
        buyPrice.set(model.lootBoxInfo.priceResourceType, model.lootBoxInfo.priceSingleReward);
        buyPrice2.set(model.lootBoxInfo.priceResourceType, model.lootBoxInfo.priceMultipleReward);
    }

    @Override
    public void onUnbind(Lootbox model) {
        super.onUnbind(model);
        buyPrice.unbind();
        buyPrice2.unbind();
    }

    @Override
    public void reset() {
        // Unbinding first runs onUnbind, which unbinds both prices. Only then is the adapter link
        // dropped.
        unbindSafe();
        super.reset();
        easterLootboxAdapter = null;
    }

    /**
     * A box with no info counts as not free. Otherwise it is free only when both the single and
     * the multiple price are zero or below.
     */
    public boolean isFree() {
        LootBoxInfo lootBoxInfo = model.lootBoxInfo;
        if (lootBoxInfo == null)
            return false;
        return model.lootBoxInfo.priceSingleReward.get() <= 0 && model.lootBoxInfo.priceMultipleReward.get() <= 0;
    }

    public String getBonusAmountAsString() {
        int amount = getBonusAmount();
        // A bonus amount of zero or below yields an empty label. For example, an amount of 10
        // yields "X10".
        if (amount <= 0)
            return "";
        return "X" + amount;
    }

    private int getBonusAmount() {
        return model.lootBoxInfo.multipleRewardAmount.get();
    }

    /**
     * Single pay
     */
    public void generateReward() {
        // Free boxes skip charging. Otherwise one reward is generated only if sub succeeds in
        // charging buyPrice.
        if (isFree()) {
            model.generateReward(1);
        }
        else {
            if (buyPrice.sub(ExpenseType.easterLootboxBuy, this)) {
                model.generateReward(1);
            }
        }
    }

    /**
     * Bonus pay
     */
    public void generateReward2() {
        // Unlike generateReward there is no free check here. Only after buyPrice2 is charged are
        // multipleRewardAmount rewards generated.
        if (buyPrice2.sub(ExpenseType.easterLootboxBuy2, this)) {
            model.generateReward(getBonusAmount());
        }
    }

    public void replaceFreeFirstWithFree() {
        easterLootboxAdapter.replaceFreeFirstWithFree();
    }

    // //////////////////////////////////////////////////////////////////////
    // BoxRewardModel implementation

    @Override
    public Zoo getZoo() {
        return easterLootboxAdapter.getModel().zoo;
    }

    @Override
    public String getBoxSkin() {
        // Maps the four known ids to a skin name; both free ids share ORANGE, and any other id
        // gives null.
        String id = model.lootBoxInfo.id;
        if (id.equals(EasterLootboxAdapter.LOOTBOX_FREE_FIRST) || id.equals(EasterLootboxAdapter.LOOTBOX_FREE)) {
            return "ORANGE";
        }
        if (id.equals(EasterLootboxAdapter.LOOTBOX_CHEAP)) {
            return "BLACK";
        }
        if (id.equals(EasterLootboxAdapter.LOOTBOX_EXPENSIVE)) {
            return "PINK";
        }
        return null;
    }

    @Override
    public float getDelayFromBoxOpenToRewardAnimationStart() {
        return easterLootboxAdapter.getModel().easterInfo.lootboxDelayFromBoxOpenToRewardAnimationStart;
    }

    @Override
    public void onBoxOpened(Runnable onFinished) {
        // With no generated rewards the method returns without calling onFinished.
        if (!model.isRewardGenerated()) {
            return;
        }
        int rewardCount = model.generatedRewards.size;
        EasterInfo info = easterLootboxAdapter.getModel().easterInfo;
        // The total appear time is the reward count times the per-reward delay. With default
        // values, 12 rewards give 12 × 0.5 = 6.0, while 10 rewards give 10 × 0.7 = 7.0, because
        // the X10 delay applies only above 10.
        float delayBetweenRewards = rewardCount * (rewardCount > 10 ? info.lootboxDelayBetweenRewardsAppearX10 : info.lootboxDelayBetweenRewardsAppear);
        model.open(delayBetweenRewards, info.lootboxDelayFromRewardAppearToRewardClaim, onFinished);
    }

    @Override
    public float getOutBoxingAnimationDuration() {
        return easterLootboxAdapter.getModel().easterInfo.lootboxOutBoxingAnimationDuration;
    }

    @Override
    public float getRewardAppearScale() {
        return easterLootboxAdapter.getModel().easterInfo.lootboxRewardAppearScale;
    }

    @Override
    public float getDelayBetweenResourceAnimations() {
        return 0;
    }

    @Override
    public float getResourceAnimationDelay(boolean first) {
        return 0.0001f;
    }

    @Override
    public boolean isCatchResourceAnimationAllowed(PayloadEnum rewardEvent) {
        // Resource catch animations are allowed only for the lootboxRewardBeforeClaim event.
        return rewardEvent == ZooEventType.lootboxRewardBeforeClaim;
    }

    @Override
    public void onBoxCloseEnd() {
    }

    @Override
    public void onBoxOpenBegin() {
    }

    public boolean isVideo() {
        return model.isVideo();
    }

    public boolean isCooldown() {
        // A missing cooldown task counts as no cooldown.
        return model.lootboxCooldownTask != null && model.lootboxCooldownTask.isPending();
    }

    public void playVideo(Runnable onFinish) {
        model.showVideo(onFinish);
    }
}
