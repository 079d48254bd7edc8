/*
 * Represents one card in the pirate card game, holding its display state and either a resource
 * prize or a fragments prize. Missing amounts and species are filled in from the owning card game,
 * its zoo and its reward config, and resetPrizes clears both kinds. Clicks are forwarded to the
 * card game's pickCard.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Holder;

public class PirateCard extends AbstractIdEntity {

    /*Game state */
    public final Holder<PirateCardState> state = Holder.Impl.create(PirateCardState.intro);
    public int index;

    /* Prize */
    private ResourceInfo resource = null;
    /**
     * Holds the prize amount; the ResourceInfo above only carries the type, returned by
     * getObjInfo.
     */
    private Resource resourceValue= null;
    private SpeciesInfo fragmentSpeciesInfo = null;
    private Integer fragmentsAmount = null;

    /**
     * Back-reference to the owning game, left out of Java serialization; it must be set before any
     * click or prize call.
     */
    public transient PirateCardGame cardGame;

    public void onClick() {
        cardGame.pickCard(this);
    }

    public void resetPrizes() {
        resource = null;
        resourceValue = null;
        fragmentSpeciesInfo = null;
        fragmentsAmount = null;
    }

    public void setResourcePrize(ResourceType resourceType, Integer amount) {
        // A null amount falls back to the game's configured reward for this resource type.
        int value = amount != null ? amount : cardGame.getRewardAmount(resourceType);

        resourceValue = new Resource();
        resourceValue.set(resourceType, value);
        resource = new ResourceInfo();
        resource.resourceType = resourceType;
    }

    public void setAmazingFragmentsPrize(Integer amount, SpeciesInfo species) {
        if (species != null)
            fragmentSpeciesInfo = species;
        else {
            // With no species given, a random zoo fragment is used, and the aardvark species when
            // no fragment is available.
            Fragment fragment = cardGame.zoo.fragments.selectRandomFragment();
            if (fragment != null) {
                fragmentSpeciesInfo = fragment.speciesInfo;
            } else {
                fragmentSpeciesInfo = cardGame.zoo.speciesApi.findSpeciesInfo("aardvark");
            }
        }
        // A null amount uses the first entry of the reward's fragments array.
        if (amount != null)
            fragmentsAmount = amount;
        else
            fragmentsAmount = cardGame.getReward().fragments[0];
    }

    public boolean isResourceReward() {
        return resource != null;
    }
    
    public Resource getResource() {
		return resourceValue;
	}

    public boolean isPirateCoin() {
        return (isResourceReward() && resourceValue.getType() == ResourceType.PIRATE_COIN);
    }

    public boolean isAmazingFragmentsReward() {
        return fragmentsAmount != null;
    }

    /**
     * The resource prize is checked first, so a card holding both kinds reports the resource type;
     * toPrize returns null for a type without a PrizeType constant.
     */
    public PrizeType getPrizeType() {
        if (isResourceReward())
            return PrizeType.toPrize(resource.resourceType);
        else if (isAmazingFragmentsReward()) {
            return PrizeType.FRAGMENTS;
        }
        return null;
    }

    public ObjInfo getObjInfo() {
        switch (getPrizeType()) {
            case MONEY:
            case PEARL:
            case PIRATE_COIN:
            case RUBIES:
            case TOKEN:
            case XP:
                return resource;

            case FRAGMENTS:
                    return fragmentSpeciesInfo;

            default:
                return resource;
        }
    }
    
    public int getAmount() {
    	switch (getPrizeType()) {
			case MONEY:
            case PEARL:
            case PIRATE_COIN:
            case RUBIES:
            case TOKEN:
            case XP:
				return (int) getResource().getAmount();

            case FRAGMENTS:
                return fragmentsAmount;

            default:
				break;
		}
		return 0;
	}

    public SpeciesInfo getAmazingSpeciesInfo() {
        return fragmentSpeciesInfo;
    }

}
