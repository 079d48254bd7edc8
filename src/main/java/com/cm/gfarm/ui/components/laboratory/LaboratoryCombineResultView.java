/*
 * Shows the panel under parent selection. It holds a prompt to choose parents, an upgrade warning
 * or title when the lab level is too low, and a two-column grid of possible results from the
 * combine result. onBind registers the lab state and the upgrade selection holders, and each
 * change re-runs onUpdate. onUpdate hides the groups and unbinds the grid before it applies the
 * state again. onParentDialogStateChange turns the results' rarity shine on or off with the parent
 * dialog.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.GroupEx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabCombineResult;
import com.cm.gfarm.api.zoo.model.lab.LabResult;
import com.cm.gfarm.api.zoo.model.lab.LabSelectParentsState;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class LaboratoryCombineResultView extends ModelAwareGdxView<Lab> {
	
	@GdxLabel
	public Label upgradeRequiredTitle;
	
	public GroupEx upgradeWarningGroup = new GroupEx();
	
	public GroupEx chooseParentsGroup = new GroupEx();
	
	@BindVisible(@Bind("combineResult"))
	public GroupEx resultsGroup = new GroupEx();

	@BindVisible(@Bind("resultRemoveEnabled"))
	public GroupEx resultOffGroup = new GroupEx();
	
	@GdxButton
	@Click
	public Button resultOffButton;
	
	@Autowired
	public RegistryScrollAdapter<LabResult, LaboratoryResultView> results;

	@Autowired
	public ZooControllerManager controller;
	
	@Override
	public void init() {
		super.init();
		results.columns = 2;
		// The grid lays out two results per row, and its scroll does not clip them.
		results.scroll.clip = false;
	}

	@Override
	protected void onBind(Lab obj) {
		super.onBind(obj);
		
		registerUpdate(obj.state);
		registerUpdate(obj.parentSelectState);
		registerUpdate(obj.combineResult);
		registerUpdate(obj.lowLevel);
		
		UpgradeSelection upgradeSelection = obj.getUpgradeSelection();
		registerUpdate(upgradeSelection.zooStatusEnough);
		registerUpdate(upgradeSelection.getModelHolder());
	}

	@Override
	protected void onUnbind(Lab obj) {
		UpgradeSelection upgradeSelection = obj.getUpgradeSelection();
		unregisterUpdate(upgradeSelection.getModelHolder());
		unregisterUpdate(upgradeSelection.zooStatusEnough);
		unregisterUpdate(obj.combineResult);
		unregisterUpdate(obj.lowLevel);
		unregisterUpdate(obj.parentSelectState);
		unregisterUpdate(obj.state);

		super.onUnbind(obj);
	}
	
	@Override
	protected void onUpdate(Lab obj) {
		super.onUpdate(obj);
		
		chooseParentsGroup.setVisible(false);
		upgradeWarningGroup.setVisible(false);
		upgradeRequiredTitle.setVisible(false);
		// The grid is unbound on every update and bound again only in the normal branch when a
		// combine result exists.
		results.unbindSafe();
		
		if (obj != null) {

			// At low level no results are listed. With both parents chosen, the warning shows if
			// the zoo status is enough and the required-level title shows if it is not. Without
			// both parents only the prompt shows.
			if (obj.lowLevel.getBoolean()) { // UPGRADE
				
				boolean parentsSet = obj.parentSelectState.is(LabSelectParentsState.bothSelected);
				boolean zooStatusEnough = model.getUpgradeSelection().zooStatusEnough.getBoolean();

				upgradeWarningGroup.setVisible(parentsSet && zooStatusEnough);
				upgradeRequiredTitle.setVisible(parentsSet && !zooStatusEnough);
				
				chooseParentsGroup.setVisible(!parentsSet);	
			} else { // NORMAL
				
				LabState state = obj.state.get();
				LabSelectParentsState pstate = obj.parentSelectState.get();
				
				// The prompt shows only during parent selection while fewer than both parents are
				// chosen.
				boolean visible = (state == LabState.SelectParents && pstate != LabSelectParentsState.bothSelected);
				chooseParentsGroup.setVisible(visible);
				
				LabCombineResult combineResult = obj.combineResult.get();
				if (combineResult != null) {
					results.bind(combineResult.results);
				}
			}
			
			// The results scroll shows only during parent selection, even when results are bound.
			results.scroll.setVisible(obj.state.is(LabState.SelectParents));
		}
	}
	
	public void onParentDialogStateChange(DialogState state) {

		// Shine is turned on while the dialog is hiding and off once it is shown. Other dialog
		// states leave it unchanged.
		for (LaboratoryResultView resultView : results.views) {
			if (state == DialogState.HIDING) {
				resultView.rarityEffect.toggleShining(true);
			} else if (state == DialogState.SHOWN) {
				resultView.rarityEffect.toggleShining(false);
			}
		}
		

	}
	
	public void resultOffButtonClick() {
		model.showResultOffView();
	}
}
