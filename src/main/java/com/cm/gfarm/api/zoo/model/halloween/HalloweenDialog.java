/*
 * Keeps the intro dialog for the current Halloween stage alive across saves. show builds a dialog
 * id from the stage and dialog option, activates the bound GenericDialog, marks it in progress,
 * saves and fires the stage-intro-start event. load reads back the two flags and, if a dialog was
 * in progress, rebuilds and refires it. When the dialog passivates, it reports the intro finish,
 * clears the in-progress flag, and then either stops early on the event's special condition or
 * opens the Halloween view if asked, and saves.
 */
package com.cm.gfarm.api.zoo.model.halloween;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialog;

import lorvario.context.annotations.Bind;
import lorvario.util.io.dataio.DataIO;

public class HalloweenDialog extends HalloweenAdapter {

	
	public boolean dialogInProgress = false;
	
	public boolean openHalloweenViewAfterEndOfDialog = false;

	@Bind
	public GenericDialog dialog = new GenericDialog() {

		@Override
		public void passivate() {
			HalloweenDialog.this.getModel().onStageIntroFinish();
			dialogInProgress = false;
			// When the special condition holds, the dialog is cleared without saving and without
			// opening the view, and the pending open flag keeps its value.
			if(HalloweenDialog.this.getModel().checkEventSpecialCondition()){
				clear();
				return;
			}
			if(openHalloweenViewAfterEndOfDialog){
				openHalloweenViewAfterEndOfDialog = false;
				HalloweenDialog.this.getModel().show();
			}
			HalloweenDialog.this.getModel().save();
			clear();
		}
		
	};	
		

	public boolean show(boolean openHalloweenViewAfterEndOfDialog) {
		boolean result = initDialogFromStageInfo();
		if(result){
			dialogInProgress = true;
			this.openHalloweenViewAfterEndOfDialog = openHalloweenViewAfterEndOfDialog;
			getModel().save();
			showHalloweenDialog();
		}		
		return result;
	}


	boolean initDialogFromStageInfo() {
		Halloween halloween = getModel();
		// Stage id "s1" with dialog option "a" gives "halloween_s1a_intro"; activate's result
		// decides whether anything is shown.
		String dialogInfoId = "halloween_" + halloween.stage.id + halloween.getDialogOption() + "_intro";
		return dialog.activate(halloween.dialogs, dialogInfoId, halloween.stage.dialogLeftActor, halloween.stage.dialogRightActor);
	}

	
	private void showHalloweenDialog(){
		model.fireEvent(ZooEventType.halloweenStageIntroStart, getModel());
	}

	@Override
	public void activate() {

	}
	
	@Override
	public void save(DataIO out) {
		// The flags are written in the order load reads them back, so changing one side means
		// changing the other.
		out.writeBoolean(dialogInProgress);
		out.writeBoolean(openHalloweenViewAfterEndOfDialog);		
	}
	
	@Override
	public void load(DataIO in, byte version) {
		dialogInProgress = in.readBoolean();
		openHalloweenViewAfterEndOfDialog = in.readBoolean();
		// Only a dialog that was open at save time is rebuilt, and nothing is saved here.
		if(dialogInProgress){
			boolean result = initDialogFromStageInfo();
			if(result){	
				showHalloweenDialog();
			}
		}
	}

}
