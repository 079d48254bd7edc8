/*
 * Hosts the curiosity shop dialog, whose two tabs are curiosities and fragments. The toolbar
 * buttons only ask the model to change mode. onShopModeChange, bound to shopMode, then sets tab
 * visibility and button checked state to match. When the dialog starts hiding, the items of the
 * current tab are marked viewed.
 */
package com.cm.gfarm.ui.components.curiosity;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.CuriosityShopMode;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.fragments.FragmentsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

@Layout
public class CuriosityShopView extends ClosableView<Curiosity> {

	@GdxButton(style = "toolbarButton", checkedUntouchable = true)
	@Click
	public Button fragmentsButton;

	@GdxButton(style = "toolbarButton", checkedUntouchable = true)
	@Click
	public Button curiosityButton;
	
	@GdxButton
	@Click
	public Button askButton;
	
	@Autowired
	@Bind
	public CuriositiesView curiosities;

	@Autowired
	@Bind("zoo.fragments")
	public FragmentsView fragments;

	public void askButtonClick(){
		// Opens help through the zoo management model.
		model.zoo.management.showHelp();
	}
	
	public void curiosityButtonClick() {
		model.showCuriosities();
	}

	public void fragmentsButtonClick() {
		model.showFragments();
	}
	
	@BindMethodHolder(@Bind("shopMode"))
	public void onShopModeChange() {
		CuriosityShopMode shopMode = model.shopMode.get();
		
		// For example, mode fragments hides the curiosities view, unchecks its button, and shows
		// fragments with its button checked. If the mode is null, both tabs are hidden.
		boolean showCuriosity = shopMode == CuriosityShopMode.curiosities;
		curiosities.setVisible(showCuriosity);
		curiosityButton.setChecked(showCuriosity);

		boolean showFragments = shopMode == CuriosityShopMode.fragments;
		fragments.setVisible(showFragments);
		fragmentsButton.setChecked(showFragments);
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<Curiosity, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// This runs only on HIDING, so items are marked viewed once per close, as the dialog
		// starts to go.
		if (state == DialogState.HIDING) {
			CuriosityShopMode shopMode = model.shopMode.get();
			if (shopMode == null) {
				// A mode that was never set is treated as curiosities, so closing still marks the
				// curiosity slots viewed.
				shopMode = CuriosityShopMode.curiosities;
			}
			switch (shopMode) {
				case curiosities:
					model.setAllViewed();
					break;

				case fragments:
					model.zoo.fragments.setAllViewed();
					break;
				
				default:
					break;
			}
		}
	}
	
	
}
