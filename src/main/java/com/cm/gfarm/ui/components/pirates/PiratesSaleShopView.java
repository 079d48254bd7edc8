/*
 * Sale shop for the pirate event. It shows a timer refreshed each second and the store items bound
 * from chapterStoreItemsList, each drawn by a PiratesShopArticleView. One button opens the event
 * and one asks for stage help.
 */
package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.common.EventReward;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PiratesSaleShopView extends PirateEventBaseView {

	@GdxButton @Click
	public Button piratesButton;
	
	@GdxButton @Click
	public Button askButton;
	
	@Bind(transform = ".timerText", value = "timeout", updateInterval = 1f)
	public Label eventTimer;
	
	@Autowired @Bind("chapterStoreItemsList")
	public RegistryScrollAdapter<EventReward, PiratesShopArticleView> items;
		
	/**
	 * Opens the event first, then closes the dialog holding this view.
	 */
	public void piratesButtonClick() {
		model.getModel().openEvent();
		hideParentDialog();
	}
	
	public void askButtonClick() {
		model.getModel().helpStage();
	}



}
