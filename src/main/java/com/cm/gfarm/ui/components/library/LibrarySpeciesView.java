/*
 * Shows one library species entry, either as a revealed card or as an unknown placeholder,
 * depending on whether the species is known. onBind sets which parts are visible, marks new
 * entries through zooViewApi, and fills the name and habitat text only for known species. The
 * rarity tint and habitat icon are applied in both cases. onUnbind releases the nested species
 * view before the base unbind runs.
 */
package com.cm.gfarm.ui.components.library;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.SpeciesRarityAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.SpeciesStaticView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout 
public class LibrarySpeciesView extends ModelAwareGdxView<LibrarySpecies> {

	@GdxLabel
	public Label speciesName;
	
	@Autowired
	@Bind(value = "info")
	public SpeciesRarityView rarityIcon;
	
	@Autowired
	@Bind(value = "info")
	public SpeciesRarityAdapter rarity;
	
	@Autowired
	public SpeciesStaticView species;
	
	@GdxLabel
	public Label habitatTypeText;
	
	public Group habitatGroup;
	
	public Actor newItem;
	
	@Autowired
	public ZooViewApi zooViewApi;

	public final Image habitatType = new Image();
	
	@Override
	public void onBind(LibrarySpecies model) {
		super.onBind(model);
		boolean known = model.isKnown();
		
		// The habitat group needs both a known species and a non-null habitat type, so a known
		// species with no habitat type keeps it hidden.
		habitatGroup.setVisible(known && model.info.getHabitatType() != null);
		unknownIcon.setVisible(!known);
		species.setVisible(known);
		
		zooViewApi.showAttention(newItem, model.newSpecies);
		
		// The nested species view is bound only here, so unknown entries leave it unbound.
		if (known) {
			species.bind(model.info.id);
			speciesName.setText(model.info.getName());
			
			String typeName = zooViewApi.getHabitatTypeName(model.info);
			habitatTypeText.setText(typeName);
		} else {
			// Unknown species show the component's localized "unknown" message in place of a name.
			speciesName.setText(getComponentMessage("unknown"));
		}
		// Tint and habitat icon run for unknown entries too, so model.info must be present even
		// when the species is not known.
		zooViewApi.tint(tintBg, model.info.rarity);
		
		zooViewApi.setDrawableForEnum(habitatType, model.info.getHabitatType());
	}

	@Override
	public void onUnbind(LibrarySpecies model) {
		// The species view was bound separately in onBind, and only for known species, so unknown
		// entries arrive here with it unbound.
		species.unbindSafe();
		super.onUnbind(model);
	}

	public final Image tintBg = new Image();
	
	public final Image unknownIcon = new Image();
	

	
}
