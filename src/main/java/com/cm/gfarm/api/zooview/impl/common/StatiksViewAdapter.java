/*
 * Supplies the zoo's statik registry to LightweightViewAdapter and has it use the STATIK
 * rendered-object type, which the skipRenderStatiks debug setting can hide.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.util.lang.registry.RegistryView;

public class StatiksViewAdapter extends LightweightViewAdapter<Statik> {

    @Override
    protected RegistryView<Statik> getModelObjects() {
        return zoo.statiks.statiks;
    }

    @Override
    protected RenderedObjType getRenderedObjType() {
        return RenderedObjType.STATIK;
    }

}
