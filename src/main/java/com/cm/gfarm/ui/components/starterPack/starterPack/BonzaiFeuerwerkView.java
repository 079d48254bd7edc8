/*
 * Scene layer for the bonzai firework pack that adds a building and a firework effect on top of
 * the inherited center effect. On bind, the building named by feuerwerkBuildingId is bound first,
 * and then its renderer is read to attach the effect with the zoo view's current time. On unbind
 * the effect and the building are released in reverse order, and then the base class releases the
 * center effect.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.context.annotations.Autowired;

@Layout
public class BonzaiFeuerwerkView extends StarterPackObjectsView {

    @Autowired
    public BuildingApi      buildingApi;

    @Autowired
    public FeuerwerkEffectStandalone feuerwerkEffect;

    @Autowired
    public ObjView           feuerwerkEffectActor;

    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);

        feuerwerkEffectActor.bind(buildingApi.getBuildingInfo(zooViewApi.info.feuerwerkBuildingId));
        AbstractGdxRenderer renderer = feuerwerkEffectActor.actor.getModel();
        // The effect is attached only when the building renders through a CompositeRenderer;
        // otherwise the building shows without fireworks.
        if(renderer instanceof CompositeRenderer) {
            feuerwerkEffect.time = zooViewApi.getTime();
            feuerwerkEffect.bind((CompositeRenderer) renderer);
        }
    }

    @Override
    public void onUnbind(StarterPack model) {

        feuerwerkEffect.unbindSafe();
        feuerwerkEffectActor.unbindSafe();

        super.onUnbind(model);
    }
}
