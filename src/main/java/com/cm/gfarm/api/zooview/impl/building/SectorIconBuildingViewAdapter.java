/*
 * Picks the icon renderer for a sector-sale building from the zoo's sector discount flag and
 * redraws whenever that flag changes. The listener is attached on bind and detached on unbind,
 * both only when the zoo has sector discounts, and each change calls updateRenderer to rebuild the
 * icon.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.events.blackFriday.sale.BlackFridaySectorDiscount;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class SectorIconBuildingViewAdapter extends BuildingViewAdapter {
    /**
     * Any set of the flag, true or false, triggers a redraw, and getBuildingRenderer reads the
     * flag again rather than taking the value passed in.
     */
    HolderListener.Adapter<MBoolean> listener = new HolderListener.Adapter<MBoolean>(){
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            updateRenderer();
        }
    };

    @Override
    protected void onBind(UnitView view) {
        super.onBind(view);
        BlackFridaySectorDiscount sectorDiscounts = zoo.blackFriday.sectorDiscounts;
        if (sectorDiscounts != null) {
            sectorDiscounts.sectorSaleDiscount.addListener(listener);
        }
    }

    @Override
    protected void onUnbind(UnitView view) {
        BlackFridaySectorDiscount sectorDiscounts = zoo.blackFriday.sectorDiscounts;
        if (sectorDiscounts != null) {
            sectorDiscounts.sectorSaleDiscount.removeListenerSafe(listener);
        }
        super.onUnbind(view);
    }

    @Override
    protected AbstractGdxRenderer getBuildingRenderer() {
        BlackFridaySectorDiscount sectorDiscounts = zoo.blackFriday.sectorDiscounts;
        // With no sector discounts present the plain icon is used, the same as a false flag.
        boolean discount = sectorDiscounts != null && sectorDiscounts.sectorSaleDiscount.isTrue();
        String rendererName = discount ? "sectorSaleIconFriday" : "sectorSaleIcon";
        return zooViewApi.getRenderer(rendererName);
    }
}
