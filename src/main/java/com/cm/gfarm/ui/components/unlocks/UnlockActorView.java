/*
 * Shows one side of an unlock dialog: an object view bound to npcInfo, plus a text label and a
 * corner image. init makes all three non-touchable, so touches pass through them.
 */
package com.cm.gfarm.ui.components.unlocks;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class UnlockActorView extends ModelAwareGdxView<Unlock> {

	@Autowired
	@Bind("npcInfo")
	public ObjView actor;

	public Image corner = new Image();

	@GdxLabel
	@Bind("text")
	public Label text;

	@Override
	public void init() {
		super.init();
		text.setTouchable(Touchable.disabled);
        corner.setTouchable(Touchable.disabled);
        actor.actor.setTouchable(Touchable.disabled);
    }


	@Override
	protected void onUpdate(Unlock model) {
		super.onUpdate(model);
		// When the model is null, only the text and the corner are hidden. The object view is
		// governed by its own binding.
		boolean visible = model != null;
		text.setVisible(visible);
		corner.setVisible(visible);
	}
}
