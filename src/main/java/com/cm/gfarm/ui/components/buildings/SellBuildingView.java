/*
 * Asks the player to confirm selling a selected building, showing the building, its sell price as
 * the award, and a prompt chosen by building type. getPromptText builds the prompt from the
 * building's name and upgrade level. For a habitat, the wording depends on whether species and a
 * baby are present. Yes sells through the selection model; no closes the dialog.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.ui.components.common.BuildingView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.UnitSelectionView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SellBuildingView extends UnitSelectionView<BuildingSelection> {

	@Autowired
	@Bind("building")
	public BuildingView objView;

	@Autowired
	@Bind("sellPrice")
	public PriceAdapter award;

	@Bind(transform = ".promptText")
	public Label prompt;

	@GdxButton
	@Click
	public Button yesButton;

	@GdxButton
	@Click
	public Button noButton;

	public CharSequence getPromptText() {
		Building building = model.building;
		String name = building.info.getName();
		Upgrade upgrade = building.findUpgrade();
		// A building without an upgrade component is reported as level 0.
		int level = upgrade == null ? 0 : upgrade.level.getInt();
		switch (building.info.type) {
		case HABITAT:
			Habitat habitat = building.get(Habitat.class);
			if (habitat.containsSpecies()) {
				// The species name comes from the male's library species.
				String speciesName = habitat.getMale().librarySpecies.info.getName();
				BabySpecies baby = habitat.baby.get();
				// A present baby picks the variant that mentions it, with the same arguments.
				if (baby != null) {
					return getComponentMessageFormatted("promptHabitatWithSpeciesAndBaby", level, name, speciesName);
				}
				return getComponentMessageFormatted("promptHabitatWithSpecies", level, name, speciesName);
			}
			return getComponentMessageFormatted("promptHabitat", level, name);

		case MALL:
			return getComponentMessageFormatted("promptMall", name);

		case ATTRACTION:
			return getComponentMessageFormatted("promptAttraction", level, name);

		case DECORATION:
        // Both decoration types share one prompt without a level.
        case NYA_DECORATION:
			return getComponentMessageFormatted("promptDecoration", name);

		// Any other type leaves the prompt null.
		default:
			break;
		}
		return null;
	}

	public void noButtonClick() {
		hideParentDialog();
	}

	public void yesButtonClick() {
		model.sell();
	}

}
