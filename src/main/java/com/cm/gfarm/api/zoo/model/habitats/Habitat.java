/*
 * Holds up to one male, one female and one baby in separate holders, plus an upgrade level and a
 * magic-dust flag, and answers queries about who lives there. Most actions that change zoo state
 * are forwarded to the habitats field: room checks, profit, upgrades and unsettling the baby.
 * reset sets habitats to null, so those calls need it assigned again first. Moving animals out
 * goes through storeAllSpeciesToWarehouse. It either counts the adults and checks warehouse space,
 * or stores each adult in turn and stops at the first refusal.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class Habitat extends BuildingExtension {
    
    public transient Habitats habitats;

    /**
     * Each slot is an independent holder. containsSpecies looks only at male, while getSpeciesInfo
     * falls back to female when male is empty or removed.
     */
    public final transient Holder<Species> male = Holder.Impl.create();
    public final transient Holder<Species> female = Holder.Impl.create();
    public final transient Holder<BabySpecies> baby = Holder.Impl.create();
    
    public final SpeciesLayout layout = new SpeciesLayout();
    
    /**
     * Compared against energyInfo.maxHabitatLevel in isFullyUpgraded.
     */
    public final transient MIntHolder habitatLevel = new MIntHolder(0);
    
    public final transient MBooleanHolder magicDustVisible = LangHelper.booleanHolder();
    /**
     * Unlike the transient flag above it, this field is not marked transient;
     * resetMagicDustVisible zeroes both together.
     */
    public float magicDustVisibleTime;

    @Override
    public void reset() {
        super.reset();
        // After this, any method that forwards to habitats fails until habitats is assigned again.
        habitats = null;
        male.reset();
        female.reset();
        baby.reset();
        layout.reset();
        habitatLevel.reset();
        
        resetMagicDustVisible();
    }
    
    public boolean hasRoomForSpecies(SpeciesInfo speciesInfo, int count, boolean upgrade, boolean includeBaby) {
        return habitats.hasRoomForSpecies(this, speciesInfo, count, upgrade, includeBaby);
    }
    
    public boolean containsSpecies() {
        return male.get() != null;
    }

    public boolean containsBabySpecies() {
        return baby.get() != null;
    }
    
    public boolean containsReadyBabySpecies() {
        // isNotNull is checked first so that get() is never dereferenced on an empty holder.
        return baby.isNotNull() && baby.get().state.is(BabySpeciesState.READY);
    }

    public Species getMale() {
        return male.get();
    }

    public Species getFemale() {
        return female.get();
    }

    public BabySpecies getBaby() {
        return baby.get();
    }
    
    public SpeciesBase getSpecies(SpeciesType type) {
        switch (type) {
        case BABY:
            return baby.get();
        case FEMALE:
            return female.get();
        case MALE:
            return male.get();
        default:
            return null; 
        }
    }
    
    public BabySpeciesState getBabyState() {
        BabySpecies baby = this.baby.get();
        return baby == null ? null : baby.state.get();
    }
    
    /**
     * Female is preferred. Male is returned only when there is no female, and null when both slots
     * are empty.
     */
    public Species getSpeciesToUnsettle() {
        return LangHelper.nvl(female.get(), male.get());
    }
    
    public boolean mustUnsettleBabySpecies() {
        // The count includes the baby. With babyMayLiveWithOneParent off, the limit is 3, so any
        // habitat holding a baby answers true. With it on, the limit is 2, so only baby plus both
        // parents (count 3) answers false.
        return baby.isNotNull() && getSpeciesCount() <= (habitats.zooInfo.babyMayLiveWithOneParent ? 2 : 3);
    }
    
    public boolean isFamily() {
        // Requires a READY baby as well as both parents. isPair and hasTwoAdultSpecies make the
        // same two-adult check.
        return male.isNotNull() && female.isNotNull() && baby.isNotNull() && baby.get().state.is(BabySpeciesState.READY);
    }
    
    public boolean isPair() {
        return male.isNotNull() && female.isNotNull();
    }

    public SpeciesInfo getSpeciesInfo() {
        SpeciesInfo speciesInfo = getSpeciesInfo(male); 
        return speciesInfo == null ? getSpeciesInfo(female) : speciesInfo;
    }

    /**
     * Removed species are skipped, so a removed male lets getSpeciesInfo fall through to the
     * female's info.
     */
    SpeciesInfo getSpeciesInfo(Holder<Species> speciesHolder) {
        Species species = speciesHolder.get();
        return species != null && !species.isRemoved() ? species.librarySpecies.info : null;
    }
    
    public boolean hasTwoAdultSpecies() {
        return male.isNotNull() && female.isNotNull();
    }
    
    /**
     * Null when neither adult is present and unremoved.
     */
    public HabitatType getType() {
        SpeciesInfo speciesInfo = getSpeciesInfo();
        return speciesInfo == null ? null : speciesInfo.getHabitatType();
    }
    
    public int calculateFullProfit() {
        return habitats.calculateFullProfit(this);
    }
    
    public int getSpeciesCount() {
        // Counts occupied holders, including a baby in any state and units already removed.
        // getAdultSpeciesCount, below, skips removed units.
        return (!baby.isNull() ? 1 : 0) + (!male.isNull() ? 1 : 0) + (!female.isNull() ? 1 : 0);        
    }
    
    public int getAdultSpeciesCount() {
        return (male.isNull() || male.get().getUnit().isRemoved() ? 0 : 1) + (female.isNull() || female.get().getUnit().isRemoved() ? 0 : 1);        
    }
    
    public boolean isBabyReady() {
        BabySpecies baby = this.baby.get();
        return baby != null && baby.state.is(BabySpeciesState.READY);
    }
    
    /**
     * With onlyCheckSpecies set, nothing is stored. Adults are counted and the method fails only
     * when force is off, capacity is limited and free space is short; for example, free space 1
     * with two adults gives 1 < 2 and false. Otherwise each adult is stored in turn, and the baby
     * is unsettled only after both succeed.
     */
    public boolean storeAllSpeciesToWarehouse(boolean force, boolean onlyCheckSpecies) {
        Warehouse warehouse = getZoo().warehouse;
        int speciesToStoreCount = 0;
        
        // male
        {
            Species male = getMale();
            if (male != null) {
                if (onlyCheckSpecies) {
                    speciesToStoreCount++;
                } else {
                    // A null slot means the warehouse refused the species. The female is then left
                    // in place and the baby is not unsettled.
                    WarehouseSlot slot = storeSpeciesToWarehouse(male, force);
                    if (slot == null) {
                        return false;
                    }
                }
            }
        }
        
        // female
        {
            Species female = getFemale();
            if (female != null) {
                if (onlyCheckSpecies) {
                    speciesToStoreCount++;
                } else {
                    // If this fails, the male has already been stored and stays in the warehouse.
                    WarehouseSlot slot = storeSpeciesToWarehouse(female, force);
                    if (slot == null) {
                        return false;
                    }
                }
            }
        }
        // check for space
        if (onlyCheckSpecies && !force && 
        		!warehouse.speciesCapacity.isUnlimited() && warehouse.speciesCapacity.getFreeSpace() < speciesToStoreCount) {
            // Every present adult is queued as pending, not only the ones that do not fit.
            if (getMale() != null) {
                warehouse.addPendingUnit(getMale().getUnit());
            }
            if (getFemale() != null) {
                warehouse.addPendingUnit(getFemale().getUnit());
            }
            habitats.fireEvent(ZooEventType.warehouseFull, warehouse);
            return false;
        }
        
        // unsettle baby
        {
            BabySpecies baby = getBaby();
            if (baby != null) {
                // In check mode the baby is left alone; only a real store unsettles it.
                if (!onlyCheckSpecies) {
                    habitats.unsettleBaby(baby);
                }
            }
        }
        
        return true;
    }

    public WarehouseSlot storeSpeciesToWarehouse(Species species, boolean force) {
        Warehouse warehouse = getZoo().warehouse;
        // force bypasses the appendable check. The before-store event fires, then the species is
        // marked removed, then it is stored. A refusal queues the unit, fires warehouseFull and
        // returns null.
        if (force || warehouse.speciesCapacity.appendable.getBoolean() ) {
            habitats.fireEvent(ZooEventType.warehouseBeforeSpeciesStore, species);
            species.setRemoved();
            return warehouse.storeSpecies(species, force);
        } else {
            warehouse.addPendingUnit(species.getUnit());
            habitats.fireEvent(ZooEventType.warehouseFull, warehouse);
            return null;
        }
    }
    
    /**
     * The baby counts only when includeBaby is true and it is READY. n is drawn from 0 to count-1,
     * and each present slot uses up one step. With both adults and no ready baby, count is 2: n=0
     * picks the male, and n=1 passes the male at 0 and picks the female at -1.
     */
    public SpeciesBase randomSpecies(boolean includeBaby) {
        
        int count = 0;
        if (male.isNotNull()) {
            count++;
        }
        if (female.isNotNull()) {
            count++;
        }
        if (includeBaby && isBabyReady()) {
            count++;
        }
        
        SpeciesBase result = null;
        if (count>0) {
            int n = habitats.randomizer.randomInt(count);
            if (male.isNotNull() && --n < 0) {
                result = male.get();
            } else if (female.isNotNull() && --n < 0) {
                result = female.get();
            } else if (baby.isNotNull()) {
                result = baby.get();
            }
        }
        
        return result;
    }
    
    public void hideAllSpecies(boolean hide) {
        SpeciesBase male = getMale();
        if (male != null) {
            // Hiding acts on each species' Obj component rather than on the species itself.
            male.get(Obj.class).hide(hide);
        }
        SpeciesBase female = getFemale();
        if (female != null) {
            female.get(Obj.class).hide(hide);
        }
        SpeciesBase baby = getBaby();
        if (baby != null) {
            baby.get(Obj.class).hide(hide);
        }
    }
    
    public void flipAllSpecies() {
        SpeciesBase male = getMale();
        if (male != null) {
            male.flip();
        }
        SpeciesBase female = getFemale();
        if (female != null) {
            female.flip();
        }
        SpeciesBase baby = getBaby();
        if (baby != null) {
            baby.flip();
        }
    }
    
    @Override
    public String toString() {
        SpeciesInfo info = getSpeciesInfo();
        return "Habitat " + " speciesInfo id "  + (info == null ? "null" : info.getObjId()) + " x " +  getSpeciesCount() + " babyState()=" + getBabyState() + " hash " + hashCode();
    }

    /**
     * Removed species count as absent, and a baby counts only when READY. A type not handled by
     * getSpecies gives null and therefore false.
     */
    public boolean containsSpecies(SpeciesType speciesType) {
        SpeciesBase species =  getSpecies(speciesType);
        boolean result = species != null && !species.isRemoved();
        if (result) {
            if (speciesType == SpeciesType.BABY) {
                result = ((BabySpecies)species).isReady();
            }
        }
        return result;
    }

    public boolean isFullyUpgraded() {
        return habitatLevel.getInt() >= habitats.zoo.energy.energyInfo.maxHabitatLevel;
    }

    public void upgrade() {
        habitats.upgrade(this);
    }

    public void resetUpgrade() {
        habitats.resetUpgrade(this);
    }
    
    public boolean isUpgradeButtonVisible() {
        // The button needs room to grow, at least one unremoved adult and upgrades unlocked in
        // habitats.
        return !isFullyUpgraded() && getAdultSpeciesCount() >= 1 && habitats.upgradeUnlocked.isTrue();
    }

    public SkinnedBuildingInfo findSkin() {
        return habitats.zoo.buildingSkins.findSkinBuildingInfo(this);
    }

    public void resetMagicDustVisible() {
        // Also called from reset, so a reused habitat starts with no magic dust shown.
        magicDustVisible.setFalse();;
        magicDustVisibleTime = 0;
    }

}
