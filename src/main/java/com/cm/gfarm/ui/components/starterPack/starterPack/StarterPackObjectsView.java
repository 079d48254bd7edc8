/*
 * Base for pack scene layers. On each update it looks up the pack's center-effect unit, shows it
 * in centerEffectActor, and closes the parent dialog once this pack is no longer the current one.
 * Unbind releases the center effect before the base class unbinds.
 */
package com.cm.gfarm.ui.components.starterPack.starterPack;

import com.badlogic.gdx.Gdx;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.starterpacks.StarterPack;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.StringHelper;

public abstract class StarterPackObjectsView extends ModelAwareGdxView<StarterPack> {

    @Autowired
    public ZooViewApi       zooViewApi;

    @Autowired
    public ObjView          centerEffectActor;


    @Override
    public void onUnbind(StarterPack model) {

        centerEffectActor.unbindSafe();

        super.onUnbind(model);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        if(model != null) {
            String unitId = model.info.unitIdToDisplayAsCenterEffect;
            if(!StringHelper.isEmpty(unitId)) {
                // The id is tried as a building first and then as a species. If neither matches,
                // the actor is left as it was.
                ObjInfo info = zooViewApi.buildingApi.buildings.findById(unitId);
                if(info == null) {
                    info = zooViewApi.speciesApi.findSpeciesInfo(unitId);
                }

                if(info != null) {
                    centerEffectActor.bind(info);
                }

                // The hide is posted to run later on the render thread instead of being called
                // mid-update. This check only happens when a center-effect unit id is set.
                if(model.parent.current.get() != model) {

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideParentDialog();
                        }
                    });
                }
            }
        }
    }
}
