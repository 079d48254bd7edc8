/*
 * A single loot box instance. It prices, opens and cools down through its owning Lootboxes, and it
 * collects the rewards generated for it. Most actions delegate to the lootboxes back-reference, so
 * that field must be set before open, scheduleCooldown, generateReward or getRewards are called.
 * Timing fields for reward appearance and claim live here, and reset or clearGeneratedRewards
 * cancels their pending tasks and zeroes the delay.
 */
package com.cm.gfarm.api.zoo.model.lootbox;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxInfo;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import java.util.Comparator;

import lorvario.common.api.time.model.TimeTask;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;

public class Lootbox extends AbstractEntity implements Comparator<LootboxReward> {

	public transient Lootboxes lootboxes;
	public LootBoxInfo lootBoxInfo;
	public Array<LootboxReward> generatedRewards;
	/**
	 * Holds the reward currently chosen by the player, which LootboxReward.select updates and
	 * reset clears.
	 */
	public transient Holder<LootboxReward> selectedReward = LangHelper.holder();
	
	protected transient float delayBetweenRewardAppearanceFromBox;
	protected transient TimeTask nextRewardAppearTask;
	protected transient TimeTask nextRewardClaimTask;
	protected transient Runnable allRewardsClaimedCallback;
	protected transient float delayBetweenRewardAnimateAndClaim;
	

	// -------------- cooldown section ----------

	public float lootboxTotalCooldownDurationSec = 0;

	/**
	 * The task is final, so reset cancels it rather than replacing it; when it fires it tells the
	 * owning lootboxes that this box's cooldown ended.
	 */
	public final SystemTimeTaskWrapper lootboxCooldownTask = new SystemTimeTaskWrapper() {
		@Override
		public void exec() {
			lootboxes.lootboxCooldownIsOver(Lootbox.this);
		}
	};
	// -------------- cooldown section end ----------

	
	public void remove() {
		// A box with no owner is silently ignored instead of failing.
		if (lootboxes != null) {
			lootboxes.removeLootbox(this);
		}

	}

	@Override
	public void reset() {
		lootboxes = null;
		lootBoxInfo = null;

		// The cooldown is cancelled before its duration is zeroed, so a pending expiry cannot fire
		// for a reset box.
		lootboxCooldownTask.cancel();
		lootboxTotalCooldownDurationSec = 0;

		clearGeneratedRewards();

		selectedReward.reset();
	}
	
	public void clearGeneratedRewards() {
		if (this.generatedRewards != null) {
			this.generatedRewards.clear();
			this.generatedRewards = null;
		}
		// Pending appear and claim tasks are cancelled through cancelSafe, and its result replaces
		// each field.
		nextRewardAppearTask = TimeTask.cancelSafe(nextRewardAppearTask);
		nextRewardClaimTask = TimeTask.cancelSafe(nextRewardClaimTask);
		delayBetweenRewardAppearanceFromBox = 0;
		allRewardsClaimedCallback = null;
	}

	/**
	 * Builds a new registry on every call, lets the owner fill in the candidate rewards, then
	 * orders them with this class's compare.
	 */
	public Registry<LootboxReward> getRewards() {
		Registry<LootboxReward> rewards = LangHelper.registry();
		lootboxes.fillInPossibleRewards(this, rewards);
		rewards.sort(this);
		return rewards;
	}

	public void open(float delayBetweenRewardAppearanceFromBox, float delayBetweenRewardAnimateAndClaim, Runnable allRewardsClaimedCallback) {
		lootboxes.openLootbox(this, delayBetweenRewardAppearanceFromBox, delayBetweenRewardAnimateAndClaim, allRewardsClaimedCallback);
	}

	public void scheduleCooldown(float cooldownSec) {
		lootboxes.scheduleCooldown(this, cooldownSec);
	}
	
	public void generateReward(int amount) {
		lootboxes.generateLootboxReward(amount, this);
	}

	/**
	 * The array is created on the first reward, so an untouched box keeps generatedRewards null,
	 * which isRewardGenerated treats like empty.
	 */
	protected void addGeneratedReward(LootboxReward r) {
		if (generatedRewards == null) {
			generatedRewards = new Array<LootboxReward>();
		}
		generatedRewards.add(r);
		
		// One lootboxRewardGenerated event is fired per added reward, carrying that reward.
		lootboxes.fireEvent(ZooEventType.lootboxRewardGenerated, r);
	}

	public boolean isRewardGenerated() {
		return generatedRewards != null && generatedRewards.size > 0;
	}

	/**
	 * Resource rewards come first, ordered by resource type ordinal. Skin rewards follow, equal to
	 * each other. Other building rewards come last, ordered by building type ordinal. For example,
	 * a resource reward against a skin reward returns -1.
	 */
	@Override
	public int compare(LootboxReward r1, LootboxReward r2) {
		if (r1.resourceType == null) {
			if (r2.resourceType != null)
				return 1;
			else {
				if (r1.buildingSkin != null) {
					if (r2.buildingSkin != null)
						return 0;
					else
						return -1;
				} else {
					if (r2.buildingSkin != null)
						return 1;
					else
						return r1.buildingInfo.type.ordinal() - r2.buildingInfo.type.ordinal();
				}
			}
		} else {
			if (r2.resourceType == null)
				return -1;
			else
				return r1.resourceType.ordinal() - r2.resourceType.ordinal();
		}
	}

	public void selectReward(LootboxReward reward) {
		selectedReward.set(reward);
	}

	/**
	 * Each call cuts the appearance delay to a fifth, but never below 0.005: 0.02 becomes 0.005
	 * (0.004 is clamped), and 1.0 becomes 0.2.
	 */
	public void speedupRewardClaim() {
		this.delayBetweenRewardAppearanceFromBox *= 0.2f;
		
		final float min = 0.005f;
		if (this.delayBetweenRewardAppearanceFromBox < min)
			this.delayBetweenRewardAppearanceFromBox = min;
	}
	
	public boolean isVideo() {
		return lootBoxInfo.videoPlacement != null;
	}
	
	public void showVideo(final Runnable successCallback) {
		// Fails validation unless the definition has a video placement; the callback runs only
		// from onRewarded.
		LangHelper.validate(isVideo());
		new ZooVideoPlacement() {
			@Override
			public ZooVideoPlacementType getType() {
				return lootBoxInfo.videoPlacement;
			}
			
			@Override
			public Zoo getZoo() {
				return lootboxes.zoo;
			}
			
			@Override
			public void onRewarded() {
				successCallback.run();
			}
		}.showVideo();
	}
}
