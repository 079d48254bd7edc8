/*
 * Describes one Halloween stage reward and answers shop and progress questions about it through
 * the owning Halloween model. The reward's position is the index of its stageInfo in
 * halloween.stages, which is compared with currentStageIndex to classify it as current, next or
 * previous. Which BaseReward field is set (decoration, avatar, resource, building, species,
 * habitat) selects the object info, price, title and buyability, checked in that fixed priority
 * order.
 */
package com.cm.gfarm.api.zoo.model.halloween;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlotInfo;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenStageInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.IdAware;

public class HalloweenReward extends BaseReward implements IdAware<String> {

	@SuppressWarnings("rawtypes")
	transient public Halloween halloween;

	public HalloweenStageInfo stageInfo;

	public void purchase() {
		halloween.purchaseReward(this);
	}

	@Override
	public String getId() {
		return stageInfo.id;
	}

	public boolean isStageCompleted() {
		return halloween.isStageCompleted(stageInfo);
	}

	public boolean isBuyable() {
		boolean result = false;
		// Final stages (winTask) and shop-disabled stages are never buyable, whatever the reward
		// kind.
		if (stageInfo.winTask || stageInfo.shopDisable) {
			return false;
		}
		if (decoration != null) {
			result = true;
		} else if (avatar != null) {
			Player player = halloween.zoo.player;
			// An avatar is buyable only if the player has not purchased it yet; with no player
			// attached it counts as buyable.
			if (player != null) {
				result = !player.socialization.avatar.isPurchased(avatar);
			} else {
				result = true;
			}
		} else if (isResourceType() || building != null) {
			// resources and buildings are never buyable
		} else if (species != null) {
			// Species and habitat rewards are buyable only with a positive shop token price.
			if (stageInfo.shopTokenPrice != null && stageInfo.shopTokenPrice.get() > 0) {
				result = true;
			}
		} else if (habitat != null) {
			if (stageInfo.shopTokenPrice != null && stageInfo.shopTokenPrice.get() > 0) {
				result = true;
			}
		}
		return result;
	}

	public boolean isCurrent() {
		// The three stage comparisons partition the indices, so exactly one of current, next or
		// prev holds for a given current index.
		return halloween.currentStageIndex.getInt() == getStageIndex();
	}
	
	public boolean isNext() {
		return halloween.currentStageIndex.getInt() < getStageIndex();
	}
	
	public boolean isPrev() {
		return halloween.currentStageIndex.getInt() > getStageIndex();
	}
	
	public boolean isPendingResource() {
		// A resource reward is pending until its stage is completed.
		return isResourceType() && !halloween.isStageCompleted(stageInfo);
	}

	public boolean isTickVisible() {
		return isStageCompleted();
	}

	public boolean isReceived() {
		return isStageCompleted();
	}

	// ---------------------------------------------------------------------------
	// Getters & Setters
	// ---------------------------------------------------------------------------

	@Override
	public ObjInfo getObjInfo() {
		ObjInfo result = null;
		if (decoration != null) {
			result = decoration;
		} else if (avatar != null) {
			result = avatar;
		} else if (resource != null) {
			result = resource;
		} else if (building != null) {
			result = building;
		} else if (species != null) {
			result = species;
		} else if (habitat != null) {
			// A habitat is shown through the skinned building info obtained from the zoo's
			// building skins, not as the habitat itself.
			result = halloween.zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(habitat);
		}
		return result;
	}

	@Override
	public int getPrice() {
		int result;
		// Species and habitat rewards are priced from the stage's token price instead of the base
		// reward price.
		if (species != null) {
			result = stageInfo.shopTokenPrice.get();
		} else if (habitat != null) {
			result = stageInfo.shopTokenPrice.get();
		} else {
			result = super.getPrice();
		}
		return result;
	}

	public int getStageIndex() {
		if(stageInfo == null){
			// Without stageInfo the index is -1, which the text getter turns into an empty string.
			return -1;
		}
		return halloween.stages.indexOf(stageInfo);
	}

	public CharSequence getStageIndexText() {
		// Index 0 gives "1", and index -1 gives n = 0 and therefore "".
		int n = getStageIndex() + 1;
		return n <= 0 ? "" : Integer.toString(n);
	}

	@SuppressWarnings("deprecation")
	public CharSequence getTitle() {
		String result = "";
		if (decoration != null) {
			result = decoration.getName();
		} else if (avatar != null) {
			// Avatar and habitat titles format a hint message from the CuriositySlotInfo group,
			// using the avatar name or the habitat species name.
			String group = CuriositySlotInfo.class.getSimpleName();
			final String hintCode = "avatars.hint";
			String avatarName = avatar.getName();
			result = localApi.getMessageFormatted(group, hintCode, new Object[]{avatarName});
		} else if (isResourceType()) {
			result = halloween.zooApi.getResourceTypeName(resource.resourceType);
		} else if (building != null) {
			result = building.getName();
		} else if (species != null) {
			result = species.getName();
		} else if (habitat != null) {
			SpeciesInfo habitatSpeciesInfo = habitat.resolveSpecies(halloween.zoo);
			String habitatName = habitatSpeciesInfo.getName();
			String group = CuriositySlotInfo.class.getSimpleName();
			final String hintCode = "habitats.hint";
			result = localApi.getMessageFormatted(group, hintCode, new Object[]{habitatName});
		}
		return result;
	}

	public boolean isFinal() {
		return stageInfo.winTask;
	}
	
}
