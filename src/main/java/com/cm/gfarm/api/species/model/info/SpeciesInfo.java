/*
 * Static data for one species: rarity, request rewards, care durations and costs, body properties,
 * refunds, skins and sale limit. Tier, index, habitat and gene indices are not stored here but
 * read through the transient bookSpecies link, so those getters need that link set first.
 * COMPARATOR and the two filters are shared singletons for ordering and selecting species.
 */
package com.cm.gfarm.api.species.model.info;

import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.species.model.SpeciesProperty;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import java.util.Comparator;

import lorvario.util.lang.Filter;

public class SpeciesInfo extends ObjInfo {
	
	/**
	 * Message key that getBabyName passes to getIdAwareMessage.
	 */
	public static final String KEY_BABY_NAME = "babyName";
	public SpeciesRarity rarity;

	public int requestRewardMoney;
	public int requestRewardTokens;
	public int requestRewardXP;
	
	public String skuId;
	
	public boolean sea;

	public float seaBabyGrowTime;
	public int seaBabyFeedAmount;
	public int seaBabyFeedStep;
	public int seaBabyFeedStepPrice;	
	
	public float feedDuration;
	public float washDuration;
	public float playDuration;	
	
	public int feedCost;
	public int washCost;
	public int playCost;		
	
	public float speciesHeight;
	public float speciesLength;
	public float speciesSpeed;
	public float speciesWeight;
	public float speciesWings;
	
	public int profit;
	
	public int refund;
	public int refundBaby;
	
	public String skinBaby;
	
	/** how many times this species can be sold */
	public byte sellCountLimit;
	
	public Fragment.SpecialLockType fragmentSpecialLock;
	
	public boolean clientOfferDisabled;
	
	public String[] petGenes;	
	
	public transient BookSpeciesInfo bookSpecies;
	
	/**
	 * Puts higher rarity ordinals first; on equal rarity it orders by name, with null names after
	 * non-null ones. For example, two species of the same rarity named "Ant" and "Bee" sort as
	 * Ant, then Bee.
	 */
	public static final Comparator<SpeciesInfo> COMPARATOR = new Comparator<SpeciesInfo>() {
		@Override
		public int compare(SpeciesInfo info1, SpeciesInfo info2) {
			// sort by rarity desc
			int result = info2.rarity.ordinal() - info1.rarity.ordinal();
			if (result == 0) {
				String name1 = info1.getName();
				String name2 = info2.getName();
				if (name1 == null) {
					result = name2 == null ? 0 : 1;
				} else {
					if (name2 == null) {
						result = -1;
					} else {
						result = name1.compareTo(name2);
					}
				}
			}
			return result;
		}
	};

	/**
	 * Each of these filters tests a single field, so one instance serves every caller.
	 */
	public static final Filter<SpeciesInfo> AMAZING_SPECIES_FILTER = new Filter<SpeciesInfo>() {
		@Override
		public boolean accept(SpeciesInfo o) {
			return o.rarity == SpeciesRarity.AMAZING;
		}
	};
	
	public static final Filter<SpeciesInfo> FRAGMENTS_DISABLED_FILTER = new Filter<SpeciesInfo>() {
		@Override
		public boolean accept(SpeciesInfo object) {
			return object.fragmentSpecialLock == Fragment.SpecialLockType.fragmentsDisabled;
		}
	};
	
	/**
	 * Scans the gene indices from the last entry back and returns false when the array is empty.
	 */
	public boolean containsGeneIndex(int geneIndex) {
		for (int i = getGeneIndices().length-1; i >= 0; --i) {
			if (getGeneIndices()[i] == geneIndex) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * A baby gets skinBaby; otherwise the inherited spineSkin is used.
	 */
	public String getSkin(boolean baby) {
		return baby ? skinBaby : spineSkin;
	}
	
	@Override
	public boolean isSpine() {
		return true;
	}

	@Override
	public ObjType getObjType() {
		return ObjType.SPECIES;
	}

	public int getIndex() {
		return bookSpecies.index;
	}	

	public int getTier() {
		return bookSpecies.tier;
	}	
	
	public int[] getGeneIndices() {
		if (bookSpecies==null)
			System.out.println("SpeciesInfo.getGeneIndices()");
		return bookSpecies.geneIndices;
	}	
	
	public HabitatType getHabitatType() {
		return bookSpecies.favoriteHabitat;
	}	
	
	public String getBaseId() {
		return id;
	}
	
	public String getBabyName() {
		return getIdAwareMessage(KEY_BABY_NAME);
	}
	
	/**
	 * Any property without a case here yields 0. Because of that, isPropertySet treats a value
	 * stored as zero the same as an unmapped property.
	 */
	public float getProperty(SpeciesProperty property) {
		switch (property) {
		case height:
			return speciesHeight;
		case length:
			return speciesLength;
		case speed:
			return speciesSpeed;
		case weight:
			return speciesWeight;
		case wings:
			return speciesWings;
		}
		return 0f;
	}
	
	public boolean isPropertySet(SpeciesProperty propertyType) {
		return getProperty(propertyType) != 0;
	}
	
	/**
	 * Only the three needs states carry a cost; any other state costs 0.
	 */
	public int getCost(BabySpeciesState state) {
		switch (state) {
		case NEEDS_FOOD:
			return feedCost;
		case NEEDS_WASH:
			return washCost;
		case NEEDS_PLAY:
			return playCost;
		}
		return 0;
	}
	
	/**
	 * Only SPECIES_RARITY is answered here, with the cast left unchecked; every other parameter
	 * goes to ObjInfo.
	 */
	@Override
	public <T extends Enum<?>> T getObjEnum(ObjParamInt param) {
		switch (param) {
		case SPECIES_RARITY:
			return (T) rarity;
		default:
			return super.getObjEnum(param);
		}
	}	
}
