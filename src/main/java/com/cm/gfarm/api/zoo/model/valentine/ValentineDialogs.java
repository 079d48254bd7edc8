/*
 * Plays the intro and outro dialogs of the current stage, looking each one up by an id built from
 * the prefix, the stage id and a suffix. Starting a dialog sets a saved in-progress flag, so a
 * reload replays that dialog. When a dialog started here ends, the flag is cleared and the event
 * is told that the intro or outro finished. If a stage has no configured dialog, show and
 * showOutro return false and the event advances by itself.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineStageInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;

public class ValentineDialogs extends ValentineAdapter {

	public static final String PREFIX = "valentine_";

	public static final String SUFFIX_INTRO = "_intro";
	public static final String SUFFIX_OUTRO = "_outro";
	
	@Info("valentineDialogs")
	public InfoSet<GenericDialogSetInfo> dialogs;
	
	public boolean dialogInProgress = false;
    public boolean outroDialogInProgress = false;
    
    /**
     * Whether to reopen the event screen once the dialog ends; set on each successful show or
     * showOutro.
     */
    public boolean openValentineViewAfterEndOfDialog = false;
	
	@Override
	public void onActivate() {
	}
	
	@Override
	public void save(DataIO io) {
		io.writeBoolean(dialogInProgress);
		io.writeBoolean(outroDialogInProgress);
		io.writeBoolean(openValentineViewAfterEndOfDialog);
    }
    
    @Override
	public void load(DataIO io, byte version) {
    	dialogInProgress = io.readBoolean();
		outroDialogInProgress = io.readBoolean();
		openValentineViewAfterEndOfDialog = io.readBoolean();
		// If both flags were saved, the intro is replayed.
		if (dialogInProgress) {
			activateStageIntriDialog();
		} else if (outroDialogInProgress) {
			activateStageoutroDialog();
		}
    }
	
	@Override
	public void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case genericDialogEnd:
			// Reacts only to the end of a dialog this adapter started.
			if (model.zoo.dialog.getUserObject() == this) {
				
				boolean showHelp = false;
				
				if (dialogInProgress) {
					dialogInProgress = false;
					model.onStageIntroFinish();
					int stageIndex = model.getCurrentStageIndex();
					// Help opens only after the intro of the first stage, which has index 1.
					if (stageIndex == 1) {
						showHelp = true;						
					} else {
						showHelp = false;
					}
				} else if (outroDialogInProgress) {
					outroDialogInProgress = false;
					model.onStageOutroFinish();
				}
				
				if (openValentineViewAfterEndOfDialog) {
					openValentineViewAfterEndOfDialog = false;
					model.show();
				}
				
				if (showHelp) {
					model.showHelp();
				}
				
				model.save();
			}
			break;

		default:
			break;
		}
	}
	
	public boolean show(boolean openValentineViewAfterEndOfDialog) {
		boolean result = activateStageIntriDialog();
		if (result) {
			dialogInProgress = true;
			this.openValentineViewAfterEndOfDialog = openValentineViewAfterEndOfDialog;
			save();
		}
		return result;
	}

    public boolean showOutro(boolean openValentineViewAfterEndOfDialog) {
		boolean result = activateStageoutroDialog();
		if (result) {
			outroDialogInProgress = true;
			this.openValentineViewAfterEndOfDialog = openValentineViewAfterEndOfDialog;
			save();
		}
		return result;
	}
    
    boolean activateDialog(String dialogId) {
    	GenericDialogSetInfo dialogInfo = dialogs.findById(dialogId);
    	boolean result;
    	if (dialogInfo == null) {
    		result = false;
    	} else {
    		model.zoo.dialog.activate(this, dialogInfo);
    		result = true;
    	}
    	return result;
    }
    
    boolean activateStageDialog(String suffix) {
    	// Requires a current stage on the event.
    	ValentineStageInfo stageInfo = model.stage.stageInfo;
    	String dialogId = PREFIX + stageInfo.id + suffix;
    	return activateDialog(dialogId);
    }
    
    boolean activateStageIntriDialog() {
    	return activateStageDialog(SUFFIX_INTRO);
    }
    
    boolean activateStageoutroDialog() {
    	return activateStageDialog(SUFFIX_OUTRO);
    }
    
    
}
