/*
 * Holds a count and a profit for one building, species or character, with persistent holders plus
 * transient scratch values. getId takes its id from whichever info object matches type, so the
 * matching reference must be set before the id is read.
 */
package com.cm.gfarm.api.zoo.model.buildings.components;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MIntHolder;

public class BoxOfficeProfitItem extends AbstractEntity implements IdAware<String> {
	/**
	 * Transient fields are skipped by Java serialization and are cleared by reset.
	 */
	transient public boolean orphan;
    public ObjType type;
    public LibrarySpecies librarySpecies;
    public BuildingInfo buildingInfo;
    public NyaCharacterInfo nyaCharacterInfo;
    public final MIntHolder count = new MIntHolder(0);
    public final MIntHolder profit = new MIntHolder(0);
    transient public int tmpCount;
    transient public int tmpProfit;
    public transient boolean family;

    @Override
    public String getId() {
        String id;
        // A null type makes the switch throw NullPointerException; any other unlisted type asserts
        // and returns null.
        switch (type) {
            case BUILDING:
                id = buildingInfo.id;
                break;
            case SPECIES:
                id = librarySpecies.getId();
                break;
            case NYA_CHARACTER:
                id = nyaCharacterInfo.id;
                break;
            default:
                assert false;
                id = null;
        }
        return id;
    }

    @Override
    public void reset() {
        super.reset();
        type = null;
        librarySpecies = null;
        buildingInfo = null;
        nyaCharacterInfo = null;
        family = false;
        orphan = false;
        count.reset();
        profit.reset();
        tmpCount = 0;
        tmpProfit = 0;
    }

}
