/*
 * Raises a baby animal in a habitat by feeding it, playing with it and washing it, and skips each
 * wait with the speedup button. Level-up and social-login popups are registered to auto-close, and
 * the level is set to 11 before the habitat steps run.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.buildings.HabitatBabyView;
import com.cm.gfarm.ui.components.buildings.HabitatView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.social.FacebookLoginView;

public class RaiseBabyAnimalTest extends TestScript {

	private String animal = "beaver";

	@Override
	protected void test() {
		// These are registered first so that, if these popups appear during the run, they are
		// closed instead of blocking the clicks that follow.
		registerForAutoClose(PlayerLevelUpView.class);
		registerForAutoClose(FacebookLoginView.class);
		setLevel(11);
		raiseBaby(animal);
	}

	protected void raiseBaby(String animal) {
		select(animal, 2);
		click(findView(HabitatView.class).baby.button);
		click(findView(HabitatBabyView.class).feedButton);
		click(findView(HabitatBabyView.class).speedup.button);
		click(findView(HabitatBabyView.class).playButton);
		click(findView(HabitatBabyView.class).speedup.button);
		click(findView(HabitatBabyView.class).washButton);
		click(findView(HabitatBabyView.class).speedup.button);
		click(10f, 400f);
		select(animal, 3);
	}
}
