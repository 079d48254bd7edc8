/*
 * Holds live statistics for one species: placed and stored counts and state flags. The bit
 * constants mark which property last changed, so listeners can test it through isPropertyModified.
 * Baby counts and baby production read aquarium cells for sea species and BabySpecies components
 * for land species. As an ObjDescriptor it exposes only the species rarity.
 */
package com.cm.gfarm.api.zoo.model.stats;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCellBabyState;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjParamInt;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public class SpeciesStats2 extends AbstractEntity implements ObjDescriptor, IdAware<String> {

    /**
     * ALL has every bit set, so testing it matches any nonzero lastModifiedType. The other flags
     * are single bits: 1, 2, 8, 32, 64 and 128.
     */
    public static final int ALL = -1;
    public static final int SPECIES = 1;
    public static final int STORED = 1 << 1;
    public static final int UNKNOWN = 1 << 3;
    public static final int REQUESTED = 1 << 5;
    public static final int HAVE_FREE_HABITAT = 1 << 6;
    public static final int MAX_AMOUNT_REACHED = 1 << 7;

    public transient Stats stats;

    public SpeciesInfo info;

    public final MIntHolder speciesCount = new MIntHolder(0);
    
    public final MIntHolder stored = new MIntHolder(0);

    public final MBooleanHolder unknown = new MBooleanHolder(false);

    public final MBooleanHolder requested = new MBooleanHolder(false);

    public final MBooleanHolder haveFreeHabitat = new MBooleanHolder(false);

    public final MBooleanHolder maxAmountReached = new MBooleanHolder(false);

    /**
     * Bitmask of the flags above, tested by isPropertyModified.
     */
    public int lastModifiedType;
    
    public int lastModifiedSummand;
    
    public LibrarySpecies librarySpecies;
    
    @Override
    public String getId() {
        // The id comes from librarySpecies, not info, so librarySpecies must be set before getId
        // or getObjId is called.
        return librarySpecies.getId();
    }
    
    public int getSpeciesCount() {
        // Includes stored animals, unlike isSettled, which looks only at placed ones.
        return speciesCount.getInt() + stored.getInt();
    }
    
    public MIntHolder getHolder(int type) {
        // Only the SPECIES and STORED bits map to holders; any other value, ALL included, returns
        // null.
        switch(type) {
            case SPECIES :
                return speciesCount;
            case STORED :
                return stored;
        }
        return null;
    }
    
    public int getBabyCount() {
        int res = 0;
        // Sea species count the aquarium cells holding this species with the baby flag set; land
        // species count BabySpecies components in READY state.
        if(info.sea) {
            for (AquaCell cell : stats.zoo.aquarium.cells) {
                if (cell.species == info) {
                    if (cell.baby.getBoolean()) {
                        res++;
                    }
                }
            }
        } else {
            for (BabySpecies baby : stats.getComponents(BabySpecies.class)) {
                if (baby.librarySpecies.info == info) {
                    if (baby.state.is(BabySpeciesState.READY)) {
                        res++;
                    }
                }
            }
        }
        
        return res;
    }
    
    // obj descriptor   

    @Override
    public String getObjId() {
        return getId();
    }

    @Override
    public int getObjInt(ObjParamInt op) {
        switch (op) {
        case SPECIES_RARITY:
            // Rarity is given as its ordinal; any other parameter yields 0.
            return info.rarity.ordinal();
        }
        return 0;
    }

    @Override
    public <T extends Enum<?>> T getObjEnum(ObjParamInt op) {
        switch (op) {
	        case SPECIES_RARITY:
	            // An unchecked cast: the caller's type must be the rarity enum, or a
	            // ClassCastException occurs at its assignment.
	            return (T) info.rarity;
        }
        return null;
    }

    public boolean isBabyProducing() {
        // For sea species, a GROWING, READY or FEEDING baby counts as producing. For land species,
        // a component must exist and not be READY, so READY counts only for sea species.
        if(info.sea) {
            AquaCell cell = stats.zoo.aquarium.findCell(info);
            if(cell != null) {
                AquaCellBabyState babyState = cell.babyState.get();
                if(babyState != null) {
                    switch(babyState) {
                    case GROWING:
                    case READY:
                    case FEEDING:
                        return true;
                    }
                }
            }
        } else {
            BabySpecies baby = stats.unitManager.findComponent(BabySpecies.class, info.id);
            return baby != null && baby.state.get() != BabySpeciesState.READY;
        }
        return false;
    }
    
    public boolean isSettled() {
        return speciesCount.getInt() > 0;
    }

    public boolean isPropertyModified(int type) {
        // For example, a lastModifiedType of STORED plus UNKNOWN is 10: testing STORED gives 10
        // and 2, which is nonzero, so true; testing SPECIES gives 10 and 1, which is 0, so false.
        return (type & lastModifiedType) != 0;
    }

}
