/*
 * Reward option of a starter pack: select(true) makes it the pack's selected reward, select(false)
 * clears the selection only if this reward is the selected one, and without a pack nothing
 * happens.
 */
package com.cm.gfarm.api.zoo.model.starterpacks;

import com.cm.gfarm.api.zoo.model.common.AbstractReward;

public class RewardResource extends AbstractReward {

	public StarterPack starterPack;
	
	public String imageId;
	
	public void select(boolean select) {
		if ( starterPack != null ) {
			if (select) {
				starterPack.selectReward(this);
			} else {
				if ( starterPack.selectedReward.get() == this ) {
					starterPack.selectReward(null);
				}
			}
		}
		
	}
}
