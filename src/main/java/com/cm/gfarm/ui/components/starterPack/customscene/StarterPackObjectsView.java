/*
 * Base view for a starter pack's objects. Each update takes the pack's center-effect unit id,
 * looks it up among buildings and then among species, and binds the center actor to the match.
 * When the pack is no longer its parent's current one, the update posts a dialog close.
 */
package com.cm.gfarm.ui.components.starterPack.customscene;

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
	public ObjView centerEffectActor;

	@Autowired
	public ZooViewApi zooViewApi;


	@Override
	public void onUnbind(StarterPack model) {
		centerEffectActor.unbindSafe();
		super.onUnbind(model);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		if (model != null) {
			String uid= model.info.unitIdToDisplayAsCenterEffect;
			// An empty id skips both the binding and the current-pack check.
			if(!StringHelper.isEmpty(uid)) {
				ObjInfo i = zooViewApi.buildingApi.buildings.findById(uid);
				if(i==null) {
					i = zooViewApi.speciesApi.findSpeciesInfo(uid);
				}
				if(i!=null) {
					centerEffectActor.bind(i);
				}
				// close the dialog once this pack is no longer the current one
				if(model.parent.current.get()!=model) {
					// Posting defers the hide until after this update returns.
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
