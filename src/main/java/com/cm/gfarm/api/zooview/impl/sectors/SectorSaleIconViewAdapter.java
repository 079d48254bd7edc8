/*
 * Shows a sector sale icon unit by drawing its Building with the shared building renderer, and
 * hit-tests it through the zoo view against the unit's Obj.
 */
package com.cm.gfarm.api.zooview.impl.sectors;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.math.PointFloat;

public class SectorSaleIconViewAdapter extends ZooUnitViewAdapter {

    @Override
    public boolean hitTest(PointFloat s, PointFloat v, PointFloat t) {
        return zooView.hitTestObj(v, t, unit.get(Obj.class));
    }

    @Override
    public void onBind(UnitView view) {
        super.onBind(view);

        // The unit must carry a Building component; its renderer goes on the object layer.
        Building building = unit.get(Building.class);
        addRenderer(zooViewApi.getBuildingRenderer(building), ZooObjLayer.OBJ);
    }
}
