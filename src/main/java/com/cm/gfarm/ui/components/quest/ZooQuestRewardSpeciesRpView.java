/*
 * Shows one species reward: the species through a bound ObjView with its animation stopped, and
 * the rp amount as a plus-prefixed label.
 */
package com.cm.gfarm.ui.components.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.quest.SpeciesRpReward;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class ZooQuestRewardSpeciesRpView extends ModelAwareGdxView<SpeciesRpReward> {

	@Bind("species.id")
	@Autowired
	public ObjView objView;
	
	@Bind(value = "rp", transform = ".rpPlusText")
	public Label label;

	/**
	 * Transform
	 */
	public CharSequence getRpPlusText(){		
		// For rp 5 the label reads +5, and rp of zero or less yields null.
		return model.rp > 0 ? clearSB().append('+').append(model.rp) : null;
	}
	
	@Override
	protected void onBind(SpeciesRpReward model) {
		super.onBind(model);
		// The ObjView is bound to the species id before its renderer is read; that renderer is
		// then stopped when it is a clip renderer.
		objView.bind(model.species.getId());
		
		AbstractGdxRenderer renderer = objView.actor.getModel();
		if (renderer instanceof AbstractClipRenderer) {
			((AbstractClipRenderer) renderer).player.stop();
		}
	}
	
	@Override
	protected void onUnbind(SpeciesRpReward model) {
		// The ObjView is unbound first, mirroring the bind order in onBind.
		objView.unbind();
		super.onUnbind(model);
	}
	
}
