package com.cm.gfarm.ui.screens;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutAdapter;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Layout
@Bean(singleton = true)
public class PlayerZooScreen extends Screen {

	@Autowired
	public GdxContextGame game;

	@Autowired
	public GdxLayoutAdapter gdxLayoutAdapter;

	@Autowired
	public InputApi inputApi;

	@Autowired
	public PlayerZooView playerZooView;

	@Override
	public void onBack() {
		// An active zoo controller handles back first; the screen's default back runs only when
		// none is active.
		AbstractZooController controller = playerZooView.zooView.zooControllerManager.controller.get();
		if (controller != null){
			controller.onBack();
		}else{
			super.onBack();
		}
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		gdxLayoutAdapter.applyAnchors(getView());
	}

	/**
	 * Swaps in a fresh PlayerZooView but carries over the old dialogs group, controllers group and
	 * zooView with its stack, so open dialogs, controllers and the zoo itself survive.
	 */
	public PlayerZooView recreateContent() {
		PlayerZooView oldView = playerZooView;
		Player player = oldView.getModel();
		PlayerZooView newView = context.getBean(PlayerZooView.class);
		
		// The new root takes the old root's place. The next three calls put the old groups back
		// where the new view's own groups were.
		ActorHelper.replace(oldView.getView(), newView.getView());
		ActorHelper.replace(newView.dialogsGroup, oldView.dialogsGroup);
		ActorHelper.replace(newView.controllersGroup, oldView.controllersGroup);
		ActorHelper.replace(newView.zooView.stack, oldView.zooView.stack);

		newView.playerButtonsView.bind(player);
		
		newView.dialogsGroup = oldView.dialogsGroup;
		newView.controllersGroup = oldView.controllersGroup;
		newView.zooView = oldView.zooView;

		// Unbind comes before destroy, and both happen before the new view binds the same player.
		oldView.unbindSafe();
		
		oldView.destroy();
		
		// A null player leaves the new view unbound.
		if (player != null) {
			newView.bind(player);
		}
		
		this.playerZooView = newView;

		return newView;
	}

	@Override
	public void draw() {
		// The screen is cleared every frame before drawing.
		GdxHelper.clearGraphics();
		super.draw();
	}

}
