/*
 * Describes a configured game object that subclasses specialise: its price and currency, shop
 * duration, unlock conditions, footprint, movement and Spine animation settings. It answers the
 * ObjDescriptor queries from its own fields. Each to...Info helper goes through cast, which
 * returns this same object typed as the requested subclass, or null, so callers test for null
 * instead of catching a ClassCastException. isLocked checks the unlock fields against a given
 * Zoo's level, status and open state.
 */
package com.cm.gfarm.api.zoo.model.info;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.curiosity.PirateCoinsInfo;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class ObjInfo extends AbstractIdEntity implements ObjDescriptor {

	/**
	 * Transient, so it is left out of serialisation, and reset sets it back to 0; nothing else in
	 * this class reads or writes it.
	 */
	public transient int idAndTypeHash = 0;

	public float acceleration;
    public int          durationDays;
    public SecuredInt   price;
    public ResourceType priceType;
    public SecuredInt   priceRubies;
    public int[]        activationDate;
    public int          unlockLevel;
    public int          unlockStatus;
    public boolean      unlockOpen;
    public float        velocity;
    public int          width;
    public int          height;
    /**
     * Starts at 1 when the data leave it unset, unlike the other numeric fields, which start at 0.
     */
    public float        scaleZoo                    = 1f;
	/**
	 * Set this value for species to correctly sync different walking animation.
	 */
	public float 		animationSpeedFromVelocity;

	public boolean 		spine;
	public String 		spineSkeleton;
	public String 		spineSkin;
	/**
	 * Also starts at 1 rather than the Java default of 0.
	 */
	public float 		animationSpeed = 1;

	public String 		lockedSpineSkinOrRendererId;

	public ZooEventId   event;
	
    public ObjType getObjType() {
        return ObjType.GENERIC;
    }

	public String getName() {
		return getIdAwareMessageOrKey("name");
	}
	
	public boolean isSpine() {
		return spine;
	}

	// a missing price type counts as premium
	public boolean isPremium() {
        // Only these four types and null make this true; every other ResourceType makes it false.
        return priceType == null
            || priceType == ResourceType.TOKEN
            || priceType == ResourceType.PIRATE_COIN
            || priceType == ResourceType.RUBIES
            || priceType == ResourceType.ZOO_EGG;
    }

    public AvatarInfo toAvatarInfo() {
        return cast(AvatarInfo.class);
    }

    public BuildingInfo toBuildingInfo() {
        return cast(BuildingInfo.class);
    }
    
    public BuildingSkinInfo toBuildingSkinInfo() {
        return cast(BuildingSkinInfo.class);
    }

    public SpeciesInfo toSpeciesInfo() {
        return cast(SpeciesInfo.class);
    }
    
    public PirateCoinsInfo toPirateCoinsInfo(){
    	return cast(PirateCoinsInfo.class);
    }

    // Object descriptor methods

    @Override
    public String getObjId() {
        return id;
    }

    @Override
    public int getObjInt(ObjParamInt opi) {
        // Only UNLOCK_LEVEL is backed by a field here; every other parameter yields 0, which
        // callers cannot tell apart from a real zero.
        switch (opi) {

        case UNLOCK_LEVEL:
            return unlockLevel;

        default:
            return 0;
        }
    }

    @Override
    public <T extends Enum<?>> T getObjEnum(ObjParamInt opi) {
        // The base class has no enum parameters, so this is null for every parameter.
        return null;
    }

    public boolean isLimitedInShop() {
        // A positive durationDays marks a time-limited shop entry; 0 (the field default) or a
        // negative value means unlimited.
        return durationDays > 0;
    }

    public boolean isLocked(Zoo zoo) {
		// Locked as soon as any one condition holds. For example, unlockLevel 5 against zoo level
		// 4 is locked even if the status check passes, while an unlockLevel equal to the zoo level
		// passes. With unlockOpen set, the object also counts as locked whenever zoo.metrics
		// reports the zoo open.
		return unlockLevel > zoo.getLevelValue()
				|| unlockStatus > zoo.status.getStatusValue()
				|| (unlockOpen && zoo.metrics.isOpen());
    }

    public <T extends ObjInfo> T cast(Class<T> type) {
        // isAssignableFrom accepts the exact class and any subclass of type, so the unchecked cast
        // cannot fail at this point; any other runtime class gives null.
        return (type.isAssignableFrom(getClass())) ? (T)this : null;
    }

    public String[] getMoveBackAnimations() {
        // Base objects return null here, not an empty array, so callers must check before
        // iterating.
        return null;
    }

    @Override
    public void reset() {
    	// The inherited reset runs first, then the hash field is cleared.
    	super.reset();
    	idAndTypeHash = 0;
    }
    
}
