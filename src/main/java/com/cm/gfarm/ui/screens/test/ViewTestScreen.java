/*
 * A test screen whose init installs a blank Actor as the screen view and then fetches the current
 * player's zoo through PlayerApi without keeping the result.
 */
package com.cm.gfarm.ui.screens.test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.ui.screens.PlayerZooScreen;

import lorvario.common.gdx.api.screen.impl.GenericTestScreen;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.context.annotations.Autowired;

public class ViewTestScreen extends GenericTestScreen {
	@Autowired
	public PlayerZooScreen playerZooScreen;

	@Autowired
	public GdxViewApi gdxViewApi;

	@Autowired
	public PlayerApi playerApi;

	@Override
	public void init() {
		super.init();
		Actor view = new Actor();

		setView(view);
		playerApi.getPlayer().getZoo();
	}

}
