/*
 * Loading view for a Player whose image, with its origin centred, turns 360 degrees every 0.7
 * seconds, forever.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;

@Layout
public class PlayerLoadingView extends ModelAwareGdxView<Player> {

	
	public Actor image;	
	
	@Override
	public void init() {
		super.init();
		
		// Centring the origin first makes the rotation pivot on the middle of the image.
		ActorHelper.centerOrigin(image);
		image.addAction(Actions.forever(Actions.rotateBy(360, 0.7f)));
	}
	
}
