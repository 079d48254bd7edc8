/*
 * Names where a species being allocated comes from, with one origin per source class. Each origin
 * records the source class, whether storing to the warehouse is allowed, and whether a cancelled
 * selection is stored. get returns the origin whose class equals the source object's runtime class
 * exactly, so a subclass never matches. An unmatched type goes to LangHelper.throwRuntime with the
 * class name.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.LangHelper;

public enum SpeciesOrigin {
    CURIOSITY_SHOP(CuriositySlot.class, true, false),
    HABITAT(Species.class, true, false),
    LAB(LabExperimentResult.class, true, false),
    REWARD(SpeciesInfo.class, true, false),
    SHOP(ShopArticle.class, false, false),
    WAREHOUSE(WarehouseSlot.class, false, false),
    ;

    public final Class<?> sourceType;
    public final boolean storable; // allow (or not) to store this species to the warehouse
    public final boolean storeOnCancel; // store user selected species to warehouse when the selection is cancelled

    SpeciesOrigin(Class<?> sourceType, boolean storable, boolean storeOnCancel) {
        this.sourceType = sourceType;
        this.storable = storable;
        this.storeOnCancel = storeOnCancel;
    }

    public static SpeciesOrigin get(Object sourceObj) {
        Class<?> sourceType = sourceObj.getClass();
        for (SpeciesOrigin o : SpeciesOrigin.values()) {
            // Class identity is compared, not assignability.
            if (o.sourceType == sourceType) {
                return o;
            }
        }
        LangHelper.throwRuntime("No %s for type %s", SpeciesOrigin.class.getSimpleName(), sourceType.getName());
        return null;
    }
}
