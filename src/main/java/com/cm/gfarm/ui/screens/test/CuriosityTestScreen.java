/*
 * Shows the curiosity shop for the current player's zoo: the view is bound to the zoo's curiosity
 * model, added to the stage and shown via the view API. This needs a player that already has a
 * zoo.
 */
package com.cm.gfarm.ui.screens.test;

import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.curiosity.CuriosityShopView;
import com.cm.gfarm.ui.screens.PlayerZooScreen;

import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.context.annotations.Autowired;

public class CuriosityTestScreen extends GenericTestScreen {

	@Autowired
	public PlayerZooScreen playerZooScreen;

	@Autowired
	public GdxViewApi gdxViewApi;

	@Autowired
	public PlayerApi playerApi;
	
	@Autowired
	public CuriosityShopView view;

	@Override
	public void init() {
		super.init();
		Zoo zoo = playerApi.getPlayer().getZoo();
		view.bind(zoo.curiosity);
		stage.addActor(view.getView());
		gdxViewApi.showView(view, true);
	}
}
