/*
 * Base for dialog views that can be closed. On init it widens the close button's touch area by
 * putting an invisible, scaled actor behind the button's background image. On bind it caches the
 * controller's dialogs adapter and clears it on unbind. A click on the close button hides the
 * parent dialog.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public class ClosableView<M> extends ModelAwareGdxView<M> {
	
	@Info
	public ZooViewInfo zooViewInfo;
	
	@Autowired
	public ZooControllerManager controller;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	public ZooDialogsAdapter dialogs;
	
	@GdxButton(dialogDefault = true)
	@Click
	public Button closeButton;
	
	@Override
	public void init() {
		super.init();
		// tap area of onquest and other buttons is bigger than the borders of button image
		if (closeButton != null) {
			// Only a button with a child named "bg" gets the larger tap area; any other button
			// keeps a hit box the size of its image.
			Actor bgActor = closeButton.findActor("bg");
			if (bgActor != null) {
				Actor tapActor = new Actor();
				tapActor.setName("tapActor");
				
				ActorHelper.setBounds(tapActor, bgActor);
				ActorHelper.centerOrigin(tapActor);
				tapActor.setScale(zooViewInfo.closeButtonTapAreaScale);
				
				// The tap actor goes into bgActor's parent just before bgActor, so it is drawn
				// behind the image but still hit-tested. Because it is scaled about its centered
				// origin, the touch region reaches past the image borders on every side.
				bgActor.getParent().addActorBefore(bgActor, tapActor);
			}
		}
	}

	@Override
	protected void onBind(M model) {
		super.onBind(model);
		
		dialogs = controller.dialogs;
	}
	
	@Override
	protected void onUnbind(M model) {
		dialogs = null;
		
		super.onUnbind(model);
	}

	public void closeButtonClick() {
		hideParentDialog();
	}
	
	/**
	 * The price check is left to the shared controller.
	 */
	public boolean checkPrice(Price price) {
		return controller.checkPrice(price);
	}
	
}
