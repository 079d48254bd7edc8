/*
 * Lets the player pick between two saved zoo states: localView and remoteView each render a
 * ZooState bound to the Player's local and remote values, and the two buttons report the choice
 * back through onConflictSelectLocal or onConflictSelectRemote.
 */
package com.cm.gfarm.ui.components.net;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ZooStateConflictView extends ModelAwareGdxView<Player>{
	
	@Autowired
	@Bind("local")
	public ZooStateView localView;
	
	@Autowired
	@Bind("remote")
	public ZooStateView remoteView;
	
	@Click
	@GdxButton
	public Button localButton;
	
	@Click
	@GdxButton
	public Button remoteButton;
	
	
	public void localButtonClick(){
		model.onConflictSelectLocal();
	}
	
	public void remoteButtonClick(){
		model.onConflictSelectRemote();
	}
}
