/*
 * Reward entry of a loot box that keeps its lootbox's selected-reward holder in step with its own
 * selection.
 */
package com.cm.gfarm.api.zoo.model.lootbox;

import com.cm.gfarm.api.zoo.model.common.AbstractReward;

public class LootboxReward extends AbstractReward {

	// --- special stuff for initial rewards calculation ---
	public transient int possibleRewardMin = 0;
	public transient int possibleRewardMax = 0;
	// --- stuff end ---

	public transient boolean appearedFromBox;
	public Lootbox lootbox;

	@Override
	public void select(boolean selected) {
		if (lootbox != null) {
			if(selected) {
				lootbox.selectReward(this);
			} else if (lootbox.selectedReward.get() == this) {
				lootbox.selectReward(null);
			}
		}
	}
}
