/*
 * Holds one species' fragment state: the amount collected, the viewed, readyToCreate and
 * special-lock flags, and the weight used for random picks. Derived values such as the missing
 * amount, the room left before the limit and the level lock are read through the back-reference to
 * the owning Fragments, and from there its zoo, info, stats and metrics. Most getters therefore
 * need fragments to be set, which setupFragment does. updateReadyToCreate is the only method that
 * tolerates it being null. The special lock type decides how refreshSpecialLockStatus recomputes
 * the specialLock flag.
 */
package com.cm.gfarm.api.zoo.model.fragments;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class Fragment extends AbstractIdEntity {
	
	/**
	 * The lock kind decides how refreshSpecialLockStatus treats the specialLock flag;
	 * setSpecialLockType turns the flag on for every value except none.
	 */
	public static enum SpecialLockType {
		none,
		
		fragmentsDisabled,
		
		onAnyFragmentAdd,
		
		onEverOwned,
		
	}
	
	public final MIntHolder amount = new MIntHolder();
	public final MBooleanHolder viewed = LangHelper.booleanHolder();
	public final MBooleanHolder readyToCreate = LangHelper.booleanHolder();
	public final MBooleanHolder specialLock = LangHelper.booleanHolder();
	
	/**
	 * Marked transient, so Java serialization skips it; Fragments.save writes it out as an enum
	 * instead.
	 */
	public transient SpecialLockType specialLockType = SpecialLockType.none;
		
	public SpeciesInfo speciesInfo;

	/**
	 * Marks a weight that has not been assigned; reset restores it.
	 */
	public static final int WEIGHT_NO_VALUE = -1;
	public int randomWeight = WEIGHT_NO_VALUE;
	
	public transient Fragments fragments;
	
	/**
	 * amount added on the last transaction
	 */
	public transient int added;
	
	public transient IncomeType updateReason;
	
	@Override
	public void reset() {
		super.reset();
		fragments = null;
		amount.reset();
		speciesInfo = null;
		readyToCreate.reset();
		viewed.reset();
		randomWeight = WEIGHT_NO_VALUE;
		specialLock.reset();
		added = 0; 
		specialLockType = SpecialLockType.none;
		updateReason = null;
	}
	
	/**
	 * Keeps the flag consistent with the type: onEverOwned, for example, sets specialLock to true.
	 */
	public void setSpecialLockType(SpecialLockType specialLockType) {
		this.specialLockType = specialLockType;
		this.specialLock.setBoolean(specialLockType != SpecialLockType.none);
	}
	
	/**
	 * Returns what setBoolean reports, and Fragments.refreshSpecialLockStatus ORs these results
	 * into its "status changed" answer. onAnyFragmentAdd only ever unlocks, once amount is
	 * positive. onEverOwned tracks ownership of the library species both ways, so it can lock
	 * again.
	 */
	public boolean refreshSpecialLockStatus() {
		switch (specialLockType) {
		case none:
			return false;
			
		case fragmentsDisabled:
			return false;
			
		case onAnyFragmentAdd:
			if (amount.getInt() > 0) {
				return specialLock.setBoolean(false);
			}		
			return false;
			
		case onEverOwned:
			SpeciesStats2 speciesStats = getSpeciesStats();
			return specialLock.setBoolean(!speciesStats.librarySpecies.isOwned());
				
		}	
			
		return false;
	}
	
	/**
	 * For an amount of 3 and a speciesFragmentCount of 10 this yields "3/10".
	 */
	public CharSequence getAmountText() {
		return StringHelper.clearSB().append(amount.getInt()).append('/').append(fragments.info.speciesFragmentCount);
	}
	
	public MBooleanHolder getAlreadyHave() {
		return getSpeciesStats().maxAmountReached;
	}			
	
	/**
	 * For an unlock level of 12 at zoo level 10 this returns true.
	 */
	public boolean getLocked() {
		return getUnlockLevel() > fragments.zoo.metrics.getLevelValue();		
	}
	
	/**
	 * Asks the species generator, unlike getUnlockLevel, which reads speciesInfo directly.
	 */
	public int getLockLevel() {
		return fragments.zoo.speciesGenerator.getSpecieInfoUnlockLevel(speciesInfo);
	}			
	
	public SpeciesStats2 getSpeciesStats() {
		return fragments.zoo.stats.getSpeciesStats(speciesInfo);
	}			
	
	public void createSpecies() {
		fragments.createSpecies(this);
	}
	
	/**
	 * Goes negative once the amount exceeds a full set: with a count of 10 and an amount of 13 it
	 * returns -3.
	 */
	public int getMissingAmount() {
		int fragmentsAmount = amount.getInt();			
		return fragments.info.speciesFragmentCount - fragmentsAmount;
	}			
	
	/**
	 * Returns early, leaving the flag unchanged, while the fragment is not attached to a
	 * collection that has info.
	 */
	public void updateReadyToCreate() {
		if (fragments == null || fragments.info == null) {
			return;
		}
		boolean b = amount.getInt() >= fragments.info.speciesFragmentCount;
		readyToCreate.setBoolean(b);
	}			
	
	/**
	 * Room left before holding two species' worth of fragments. Example with count 10 and amount
	 * 4: owning 0 species gives 6+10=16, owning 1 gives 6, and owning 2 or more gives -4, so every
	 * later add overflows. A negative species count falls through all three branches and returns
	 * 0.
	 */
	public int getFragmentsTillLimit() {
		int playerSpeciesCount = getSpeciesStats().getSpeciesCount();
		int result = 0;
		if (playerSpeciesCount == 0) {
			result = getMissingAmount() + fragments.info.speciesFragmentCount;
		}
		if (playerSpeciesCount == 1) {
			result = getMissingAmount() ;
		}
		if (playerSpeciesCount >= 2) {
			result = -amount.getInt();
		}
		return result;
	}			
	
	public int getUnlockLevel() {
		return speciesInfo.unlockLevel;
	}			

}
