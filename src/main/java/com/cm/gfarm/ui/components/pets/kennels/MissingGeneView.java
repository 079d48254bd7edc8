/*
 * Shows one gene slot of a kennel selection. It shows the gene's name, a "stored / limit" counter,
 * and either the help-request group or the request-sent message. Its two buttons forward to the
 * slot's fulfill and requestHelp. onBind subscribes to the store count, the gene count and the
 * help-ticket flag so that onUpdate re-runs whenever any of them changes, and onUnbind drops those
 * subscriptions before the base unbind.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.GeneCapacitySlot;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class MissingGeneView extends ModelAwareGdxView<GeneCapacitySlot> {
	
	public Group geneRequestGroup;	
	
	@GdxLabel
	public Label title;
	
	@GdxLabel
	public Label completionCounters;
	
	@GdxLabel
	public Label requestSentMessage;
	
	@GdxButton
	@Click
	public Button fillfullButton;

	@Click
	@GdxButton
	public Button helpRequestButton;	
	
	

	public void fillfullButtonClick() {
		model.fulfill();
	}
	
	public void helpRequestButtonClick() {
		model.requestHelp();
	}
	
	@Override
	public void onBind(GeneCapacitySlot model) {
		super.onBind(model);
		
		registerUpdate(model.store.capacity.count);
		registerUpdate(model.geneCapacity.count);
		registerUpdate(model.geneCapacity.awaitingHelpTicketResponse);
	}

	@Override
	public void onUnbind(GeneCapacitySlot model) {		 
		// The store-count subscription is removed only while the zoo is not clearing; the other
		// two are removed in every case.
		if(!model.incubationSelection.getModel().getModel().getZoo().isClearing()){
			unregisterUpdate(model.store.capacity.count);
		}
		unregisterUpdate(model.geneCapacity.awaitingHelpTicketResponse);
		unregisterUpdate(model.geneCapacity.count);		
		super.onUnbind(model);
	}

	@Override
	public void onUpdate(GeneCapacitySlot model) {
		super.onUpdate(model);
		// Both are hidden first, so a null model leaves neither shown; otherwise exactly one
		// becomes visible.
		geneRequestGroup.setVisible(false);
		requestSentMessage.setVisible(false);
		if(model != null){
			title.setText(model.geneCapacity.getModel().getName());
			
			// For 2 stored against a limit of 5 this reads "2 / 5".
			completionCounters.setText(model.store.capacity.count.getInt() + " / " + model.geneCapacity.limit.getInt());
			if(model.geneCapacity.awaitingHelpTicketResponse.getBoolean()){
				requestSentMessage.setVisible(true);
			}
			else{
				geneRequestGroup.setVisible(true);
			}
			
			// Disabled while the stored count is below the slot's free space: 2 stored with 3 free
			// disables it, while 3 stored with 3 free enables it.
			fillfullButton.setDisabled(model.store.capacity.count.getInt() < model.geneCapacity.getFreeSpace());
		}
	}
}
