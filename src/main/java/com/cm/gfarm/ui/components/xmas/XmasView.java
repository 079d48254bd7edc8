/*
 * Xmas shop dialog content bound to an Island1Shop. It lists articles through a scroll adapter,
 * shows a countdown label and offers a button that goes to the island. While bound, the view takes
 * updates from the event state. Each update shows the island and timer groups only while the event
 * task is pending. Dialog state changes are passed to the model as visibility on SHOWING and
 * HIDDEN.
 */
package com.cm.gfarm.ui.components.xmas;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Article;
import com.cm.gfarm.api.zoo.model.events.island1.shop.Island1Shop;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.xmas.shop.XmasArticleView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class XmasView extends ClosableView<Island1Shop> {

	@Autowired
	@Bind("articles")
	public RegistryScrollAdapter<Island1Article, XmasArticleView> articles;
	
	@Click
	@GdxButton
	public Button islandButton;
	
	public Group islandGroup;
	
	public Group timerGroup;

	/**
	 * The label text comes from getTimerText through the transform and is refreshed at an update
	 * interval of 1.
	 */
	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1)
	public Label timer;	
	
	@Override
	public void init() {
		super.init();
		
		// childrenOnly lets touches reach the buttons inside these groups while the group areas
		// themselves take no touches.
		islandGroup.setTouchable(Touchable.childrenOnly);
		timerGroup.setTouchable(Touchable.childrenOnly);
	}
	
	@Override
	public void onBind(Island1Shop model) {
		super.onBind(model);
		// Updates from the event state trigger onUpdate, and onUnbind removes this registration
		// before the superclass unbinds.
		registerUpdate(model.getModel().eventState);
	}

	@Override
	public void onUnbind(Island1Shop model) {
		unregisterUpdate(model.getModel().eventState);		
		super.onUnbind(model);
	}	
	
	@Override
	public void onUpdate() {
		super.onUpdate(); 
		
		// Both groups hide when this view or its model is unbound, so an unbound model is never
		// read.
		boolean islandGroupVisible = (isBound() && model.isBound()) && model.getModel().task.isPending();

		timerGroup.setVisible(islandGroupVisible);			
		islandGroup.setVisible(islandGroupVisible);		
		
	}
	
	public CharSequence getTimerText() {
		CharSequence res = "";
		if (isBound() && model.isBound()) {
			float time = model.getModel().task.getTimeLeftSec();				
			// A NaN time left gives an empty string, and so does an unbound view or model.
			if (!Float.isNaN(time)) {
				res = zooViewApi.getTimeRounded(time, clearSB());
			}				
		} 
		return res;
	}
	
	/**
	 * Unlike getTimerText, this does not check binding or NaN before formatting.
	 */
	public CharSequence getEventTimeoutText() {
		float time = model.getModel().task.getTimeLeftSec();				
		return zooViewApi.getTimeRounded(time, clearSB());
	}	
	
	public void islandButtonClick() {
		model.getModel().goToIsland1();
		hideParentDialog();
	}	
	
	@Override
	public void onParentDialogStateChange(DialogView<Island1Shop, ?> dialog, DialogState state) {
		assert model != null;
		super.onParentDialogStateChange(dialog, state); 
		
		// Only SHOWING and HIDDEN reach the model; any other state is passed only to the
		// superclass.
		if (state ==  DialogState.SHOWING) {
			model.onViewVisible(true);
		} else if (state ==  DialogState.HIDDEN){
			model.onViewVisible(false);
		}
	}		
}
