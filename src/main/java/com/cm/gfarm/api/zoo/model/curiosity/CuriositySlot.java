/*
 * Mutable runtime state for one slot: a state holder, a price, the offered object in a generic
 * holder plus typed fields for each kind of object, and a viewed flag. onClick and charge forward
 * to the owning Curiosity manager, so manager must be set before either is called. getId and
 * getType read the slot type from info, which must also be set first. reset returns the slot to an
 * empty state so it can be reused.
 */
package com.cm.gfarm.api.zoo.model.curiosity;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;

public class CuriositySlot extends AbstractEntity implements IdAware<CuriositySlotType> {

	public final Holder<CuriositySlotState> state = LangHelper.holder(CuriositySlotState.locked);
	public final Price                      price = new Price();

	public final Holder<ObjInfo>            obj = LangHelper.holder();
	public BuildingInfo                     building;
	public BuildingSkinInfo                 buildingSkin;
	public AvatarInfo                       avatar;
	public SpeciesInfo                      species;
	public PirateCoinsInfo                  pirateCoins;
	public final Holder<AmazingFragmentsInfo> amazingFragments = LangHelper.holder();
	
	/**
	 * Java serialization skips this field, and reset clears it, so it must be reassigned after
	 * each reuse.
	 */
	public transient Curiosity              manager;
    public CuriositySlotInfo                info;
    
    public final MBooleanHolder             viewed = LangHelper.booleanHolder();
    /**
     * Objects recently offered in this slot; getLastIds renders them as comma-separated ids.
     */
    public final Array<ObjInfo>             lastObjs = LangHelper.array();
    
    @Override
    public void reset() {
    	super.reset();
    	
    	manager = null;
    	info = null;
    	state.reset();
    	price.reset();
    	// clearObj runs before the holder resets below, so obj and viewed end at whatever reset
    	// leaves, not at the values clearObj sets.
    	clearObj();
    	obj.reset();
    	viewed.reset();
    	lastObjs.clear();
    	amazingFragments.reset();
    }
    
    @Override
    public CuriositySlotType getId() {
    	return getType();
    }

    public boolean isActive() {
        return state.is(CuriositySlotState.active); 
    }
    
    public boolean isLocked() {
        return state.is(CuriositySlotState.locked); 
    }
    
    public boolean isUnavailable() {
        return state.is(CuriositySlotState.unavailable); 
    }
    
    public boolean isPending() {
        return state.is(CuriositySlotState.pending); 
    }
    
    public boolean isAlreadyHave() {
        return state.is(CuriositySlotState.alreadyHave);
    }
    
    /**
     * This throws NullPointerException if manager was never set or was cleared by reset.
     */
    public void onClick() {
        manager.onSlotClick(this);
    }
    
    public String getLastIds() {
    	return StringHelper.csvIds(lastObjs);
    }
    
    public CuriositySlotType getType() {
        return info.getSlotType();
    }
    
    public void charge() {
        manager.charge(this);
    }
    
    /**
     * Nulls every typed object field and both holders, sets the price amount to zero and marks the
     * slot viewed; state and lastObjs are left as they are.
     */
    public void clearObj() {
        avatar = null;
        building = null;
        buildingSkin = null;
        pirateCoins = null;
        species = null;
        obj.setNull();
        amazingFragments.setNull();
        price.setAmount(0);
        viewed.setTrue();
    }
    
    /**
     * Only the species field counts, so a slot offering any other kind of object, or nothing, is
     * never amazing.
     */
    public boolean isAmazing() {
        return species != null && species.rarity == SpeciesRarity.AMAZING;
    }

}
