/*
 * Popup shown when an experiment finishes, with the laborant as tutor and a video placement
 * adapter bound to the model's placement. OK starts the placement video and closes the popup. The
 * model is told once the dialog reaches the shown state.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.lab.LaboratoryFinishExperiment;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LaboratoryFinishExperimentPopup extends ClosableView<LaboratoryFinishExperiment> {
	
	@Autowired
	@Bind("zoo.lab.laborantInfo")
	public ObjView tutor;	
	
	@Autowired
	@Bind("placement")
	public ZooVideoPlacementAdapter placementAdapter;	
	
	@Click
	@GdxButton	
	public Button okButton;	
	
    public void okButtonClick() {
    	// The video is requested before the dialog hides, while the model is still bound.
    	model.placement.showVideo();
        hideParentDialog();
    }
    
	@Override
	public void onParentDialogStateChange(DialogView<LaboratoryFinishExperiment, ?> dialog, DialogState state) {
		// Only the SHOWN state reaches the model; every other dialog state is ignored.
		if (state == DialogState.SHOWN)	{
			model.onPopupShown();
		}
	}		
}
