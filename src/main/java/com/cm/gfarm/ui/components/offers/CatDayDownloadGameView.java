/*
 * Dialog for a FestiveEvent that rewards getting another app: if the app is installed it shows the
 * claim text and get button, otherwise the download text and download button. Binding switches the
 * zoo to collaboration mode, and closing restores visiting or DEFAULT mode depending on whether
 * the zoo is being visited.
 */
package com.cm.gfarm.ui.components.offers;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class CatDayDownloadGameView extends ClosableView<FestiveEvent>{
	
	@GdxLabel
	public Label downloadInfoText;

	@GdxLabel
	public Label getInfoText;
	
	@Click
	@GdxButton
	public Button getButton;
	
	@Click
	@GdxButton
	public Button downloadButton;
	
	@Override
	protected void onBind(FestiveEvent model) {
		super.onBind(model);
		
		boolean isInstalled = model.isAppInstalled();
		
		getInfoText.setVisible(isInstalled);
		getButton.setVisible(isInstalled);
		
		downloadInfoText.setVisible(!isInstalled);
		downloadButton.setVisible(!isInstalled);
		
		controller.setZooMode(ZooMode.collaboration);
		
	}
	
	public void getButtonClick(){
		model.getRewardForDownloading();
		// Both action buttons close through closeButtonClick, so the zoo mode is restored after
		// either action.
		closeButtonClick();
	}
	
	public void downloadButtonClick(){
		model.downloadApp();
		closeButtonClick();
	}
	
	@Override
	public void closeButtonClick() {
		hideParentDialog();
		controller.setZooMode(model.zoo.isVisiting() ? ZooMode.visiting : ZooMode.DEFAULT);
	}

}
