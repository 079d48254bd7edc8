/*
 * Dialog that lists library species in a horizontally scrolling grid, with an owned/total counter.
 * init configures the scroll adapter, getSpeciesCountersText feeds the bound counter label, and
 * hiding the dialog clears the model's new-species flags.
 */
package com.cm.gfarm.ui.components.library;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout 
public class LibraryView extends ClosableView<Library> {

	@GdxLabel
	@Bind(".speciesCountersText")
	public Label speciesCounters;
	
	@Autowired
	@Bind(value = "librarySpecies") 
	public RegistryScrollAdapter<LibrarySpecies, LibrarySpeciesView> species;

	@Override
	public void init() {
		super.init();
		
		species.viewType = LibrarySpeciesView.class;
		// Two rows are filled column by column, and vertical scrolling is disabled so the grid
		// scrolls only horizontally.
		species.rows = 2;
		species.fillPreference = RegistryScrollAdapter.FillPreference.PREFER_FILL_COLUMN;
		species.scroll.setScrollingDisabled(false, true);
		// An 18-unit-high spacer actor serves as top padding.
		species.padTop = new Actor();
		species.padTop.setSize(1, 18);
	}

	public String getSpeciesCountersText() {
		// Returns an empty string while unbound; otherwise 5 owned of 40 gives "5/40".
		return model == null ? "" 
				: (model.getOwnedLibrarySpeciesCount() + "/" + model.getLibrarySpeciesCount());
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<Library, ?> dialogView, DialogState dialogState) {
		// Flags are reset only when the dialog starts hiding and a model is still bound.
		if (dialogState == DialogState.HIDING && isBound()) {
			getModel().resetNewFlags();
		}
	}	
}
