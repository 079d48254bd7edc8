/*
 * Describes a building skin as game data whose object type is always BUILDING_SKIN. Both its
 * display name and its species come from sourceObjectId, used as a species id. getName looks the
 * species up through the SpeciesApi bean and formats its name into the common habitatTitle
 * message. resolveSpecies reads the same id from the zoo's own species set instead.
 */
package com.cm.gfarm.api.zoo.model.buildingSkins.info;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

import lorvario.common.api.local.LocalApi;

public class BuildingSkinInfo extends ObjInfo {
    public String skuId;

    public String sourceObjectId;

    /**
     * spine skin of this building skin
     */
    public String spineSkin;

    /**
     * id of the building that is shown for this skin
     */
    public String visibleBuildingId;

    public int lootboxGroup = -1;
    public float lootboxWeight;

    public boolean maySwitchOff;

    public ZooEventId autoActivationEvent;

    // workarounds for client
    public boolean clientOfferDisabled;

    @Override
    public ObjType getObjType() {
        return ObjType.BUILDING_SKIN;
    }

    @Override
    public String getName() {
        LocalApi localApi = this.localApi;
        // The SpeciesApi bean is fetched from the local context on each call, so this info keeps
        // no species reference between calls.
        SpeciesApi speciesApi = localApi.context.getBean(SpeciesApi.class);
        SpeciesInfo speciesInfo = speciesApi.findSpeciesInfo(sourceObjectId);
        String phName = speciesInfo.getName();

        return localApi.getMessageFormatted(ZooApi.PREFIX_COMMON, "habitatTitle", new Object[] { phName });
    }
    public SpeciesInfo resolveSpecies(Zoo zoo) {
        return zoo.speciesApi.speciesInfoSet.getById(sourceObjectId);
    }
}
