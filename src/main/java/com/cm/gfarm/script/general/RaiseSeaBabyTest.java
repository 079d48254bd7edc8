/*
 * Raises a sea baby in the aquarium and checks that exactly one baby of that species was settled.
 * The test taps the aquarium open and feeds the species' cell ten times. It then skips the timer
 * with speedup and collects the baby, confirming it in the popup, before reading the species
 * statistics.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.aquarium.AquaCellView;
import com.cm.gfarm.ui.components.aquarium.SeaBabyPopup;

import lorvario.util.lang.LangHelper;

public class RaiseSeaBabyTest extends TestScript {
	private String seaAnimal = "dolphin";

	@Override
	protected void test() {
		raiseSeaBaby(seaAnimal);
	}

	protected void raiseSeaBaby(String seaAnimal) {
		// The test fails here if the aquarium could not be tapped, since every later lookup needs
		// its cells on screen.
		boolean taped = tap("aqua");
		validate(taped);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).feedButton);
		click(findView(AquaCellView.class, seaAnimal).speedup.button);
		click(findView(AquaCellView.class, seaAnimal).getBabyButton);
		click(findView(SeaBabyPopup.class, seaAnimal).yesButton);
		SpeciesStats2 speciesStats = getSpeciesStats(seaAnimal);
		// The check expects exactly one baby, so it relies on the species having none before this
		// run.
		LangHelper.validate(speciesStats.getBabyCount() == 1,
				"incorrect number of " + seaAnimal + "babies settled " + speciesStats.getBabyCount());
	}
}
