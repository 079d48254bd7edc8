/*
 * Dialog that lists the combine result's lab results in two columns, where tapping a result
 * removes it instead of selecting it. The start button is enabled only while the combine result
 * has removed results, and it plays the placement video that excludes results. Closing the dialog
 * clears the removal marks.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooVideoPlacementAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.util.lang.Callable;

@Layout
public class LaboratoryResultOffView extends ClosableView<Lab> implements Callable.CP2<LabResult, LaboratoryResultView> {

    @Autowired
    @Bind("combineResultValue.results")
    public RegistryScrollAdapter<LabResult, LaboratoryResultView> results;    

	@Autowired
	@Bind("placementExcludeResult")
	public ZooVideoPlacementAdapter placementAdapter;    
    
	@Click
	@GdxButton
	@BindEnabled(@Bind(value = "combineResultValue.containsRemoved"))
	public Button startButton;
	
	@Override
	public void init() {
		super.init();
		results.columns = 2;
		// Scroll clipping is off, so result views can draw past the scroll bounds.
		results.scroll.clip = false;
		// With this view as initializer, call runs for each result view the list creates.
		results.viewInitializer = this;		
	}
	
	public void startButtonClick() {
		model.placementExcludeResult.showVideo();
	}

	@Override
	public void call(LabResult resultModel, LaboratoryResultView resultView) {
		// Puts the result view in remove mode, so its button calls remove instead of select.
		resultView.callRemove = true;		
	}
	
	@Override
	public void closeButtonClick() {
		super.closeButtonClick();
		// Removal marks are cleared after the base close handling.
		model.clearRemovedResults();
	}
}
