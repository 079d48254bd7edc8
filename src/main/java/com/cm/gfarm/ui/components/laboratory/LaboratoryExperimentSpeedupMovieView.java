/*
 * Dialog that shows the laborant as tutor and, on OK, asks the lab to show the speed-up movie,
 * closing only when the lab reports that it did.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;

@Layout
public class LaboratoryExperimentSpeedupMovieView extends ClosableView<Lab> {
		
	@Autowired
	public ObjView tutor;	
	
	@Click
	@GdxButton	
	public Button okButton;	
	
	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		VisitorInfo laborantInfo = model.getLaborantInfo();
		// The tutor view shows the laborant's visitor info taken from the lab.
		tutor.bind(laborantInfo);	
	}
	
	public void okButtonClick() {
		// When showSpeedupMovie returns false, the dialog stays open.
		if(model.showSpeedupMovie()){
			hideParentDialog();
		}
	}
	
}
