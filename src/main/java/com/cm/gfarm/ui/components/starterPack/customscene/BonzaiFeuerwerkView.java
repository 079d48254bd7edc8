/*
 * Extends the starter-pack object view with an effect actor. On bind it binds that actor to the
 * building info for zooViewApi.info.feuerwerkBuildingId. If the actor's renderer is a
 * CompositeRenderer, it then hands that renderer and the game clock to the effect. Unbinding runs
 * in reverse order.
 */
package com.cm.gfarm.ui.components.starterPack.customscene;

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
    public BuildingApi buildingApi;

    @Autowired
    public FeuerwerkEffectStandalone feuerwerkEffect;

    @Autowired
    public ObjView feuerwerkEffectActor;

    @Override
    public void onBind(StarterPack model) {
        super.onBind(model);
        feuerwerkEffectActor.bind(buildingApi.getBuildingInfo(zooViewApi.info.feuerwerkBuildingId));
        AbstractGdxRenderer r = feuerwerkEffectActor.actor.getModel();
        // Any other renderer type leaves the effect unbound.
        if(r instanceof CompositeRenderer) {
            feuerwerkEffect.time = game.time;
            feuerwerkEffect.bind((CompositeRenderer) r);
        }
    }

    @Override
    public void onUnbind(StarterPack model) {
        // The effect is released before the actor whose renderer it holds, and the base unbind
        // runs last.
        feuerwerkEffect.unbindSafe();
        feuerwerkEffectActor.unbindSafe();
        super.onUnbind(model);
    }
}
