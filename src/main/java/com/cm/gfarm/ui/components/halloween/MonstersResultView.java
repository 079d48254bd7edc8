/*
 * Result dialog listing remotely collected monsters in a horizontal scroll row, one
 * MonsterResultView per CollectedMonsters entry. The claim button only closes the dialog, and the
 * collecting happens in onUnbind. So closing the dialog in any way still collects the remote
 * monsters.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.halloween.monsters.CollectedMonsters;
import com.cm.gfarm.api.zoo.model.halloween.monsters.HalloweenMonsters;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MonstersResultView extends ClosableView<HalloweenMonsters> {

	@Autowired
	@Bind("remoteCollectedMonsters")
	public RegistryScrollAdapter<CollectedMonsters, MonsterResultView> monsters;
	
	@Autowired
	public ResourceAnchorManager resourceAnchorManager;

	@Click
	@GdxButton
	public Button claimButton;

	@Override
	public void init() {		
		// The row view type and horizontal layout are set here, before the adapter builds rows
		// from the bound registry.
		monsters.viewType = MonsterResultView.class;
		monsters.setHBox();
	}

	@Override
	protected void onUnbind(HalloweenMonsters model) {
		// The claim button's position is taken as a resource anchor before collectRemoteMonsters
		// runs, and both happen before super.onUnbind releases the model.
		resourceAnchorManager.obtainResourceAnchorFromActor(claimButton);
		model.collectRemoteMonsters();		
		super.onUnbind(model);
	}
	
	public void claimButtonClick() {
		hideParentDialog();		
	}
	
}
