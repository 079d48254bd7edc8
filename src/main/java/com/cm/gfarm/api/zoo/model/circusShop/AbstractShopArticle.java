/*
 * Describes one item that can be bought in a zoo shop and starts placing it on the map. Subclasses
 * supply the zoo through getZoo. allocate checks capacity, level lock and price, then picks the
 * building or species allocation by type. Placement starts at the viewport center, shifted so that
 * a building's footprint is centered on it.
 */
package com.cm.gfarm.api.zoo.model.circusShop;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.AbstractAllocation;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.habitats.Habitats;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.PointInt;

public abstract class AbstractShopArticle extends AbstractEntity implements IdAware<String> {

    public final Price price = new Price();
    public BuildingInfo buildingInfo;
    public SpeciesInfo speciesInfo;
    public ObjInfo info;
    public ObjType type;
    public Capacity capacity;
    public LevelLock levelLock;
    public final MBooleanHolder countLock = new MBooleanHolder();

    @Override
    public String getId() {
        // Needs info to be set before the id is read.
        return info.id;
    }

    public AbstractAllocation<?> allocate() {
        AbstractAllocation<?> allocation = null;

        // A null capacity or level lock means no limit of that kind. All three checks must pass,
        // otherwise nothing is allocated and null is returned.
        boolean avaliable = (capacity == null || capacity.appendable.getBoolean()) &&
				(levelLock == null || !levelLock.locked.getBoolean()) &&
				price.isAvailable();

		if (avaliable) {
            Zoo zoo = getZoo();
            PointInt pos = zoo.viewportCenterModel;
            int x = pos.x;
            int y = pos.y;
            switch (type) {
                case BUILDING:
                    allocation = zoo.buildings.buildingAllocation;
                    // Shifting by half the size centers the footprint. For example, width 3 at
                    // center x 10 gives x = 10 - 3/2 = 9 with integer division.
                    x -= buildingInfo.width / 2;
                    y -= buildingInfo.height / 2;
                    break;
                // Characters share the building allocation but keep the unshifted center point.
                case NYA_CHARACTER:
                    allocation = zoo.buildings.buildingAllocation;
                    break;
                case SPECIES:
                    Habitats habs = zoo.habitats;
                    SpeciesAllocation speciesAllocation = habs.getSpeciesAllocation();
                    allocation = speciesAllocation;
                    break;
            }
            // An ObjType not handled above leaves allocation null here.
            assert allocation != null;
            allocation.allocate(x, y, this);
        }

        return allocation;
    }

    protected abstract Zoo getZoo();

}
