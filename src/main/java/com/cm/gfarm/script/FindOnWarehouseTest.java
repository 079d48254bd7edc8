/*
 * Closes dialogs and auto-closes the listed pop-ups, then runs findOnWarehouse for three species,
 * two of them with a count.
 */
package com.cm.gfarm.script;

import com.cm.gfarm.ui.components.OpeningView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.social.FacebookLoginView;

public class FindOnWarehouseTest extends TestScript {

	@Override
	protected void test() {
		hideAllDialogs();
		// Registered views are closed automatically whenever they appear during the rest of the
		// script.
		registerForAutoClose(PlayerLevelUpView.class);
		registerForAutoClose(FacebookLoginView.class);
		registerForAutoClose(OpeningView.class);

		
		findOnWarehouse("hedgehog", 6);
		findOnWarehouse("capybara", 1);
		findOnWarehouse("spengleri-turtle");		
	}

}
