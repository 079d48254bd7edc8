/*
 * Base for debug views: it receives the UI and the player API by injection and caches the player
 * and zoo in init. On headless desktop both stay null.
 */
package com.cm.gfarm.ui.components.debug;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.gdx.api.view.model.GdxView;
import lorvario.context.annotations.Autowired;

public class ZooDebugView extends GdxView {
	@Autowired
	public ZooDebugUI ui;
	
	@Autowired
	public PlayerApi playerApi;
	
	Player player;
	Zoo zoo;
		
	/**
	 * Subclasses call this to decide whether to skip setup that needs a player.
	 */
	public static boolean isSkipInit() {
		return Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop;
	}
	
	@Override
	public void init() {
		super.init();
		if (isSkipInit()) {
			return;
		}
		player = playerApi.getPlayer();
		zoo = player.getZoo();
	}	
}
