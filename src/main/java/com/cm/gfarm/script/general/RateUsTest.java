/*
 * Settles a species from the laboratory, dismisses the rate-us reward view with its later button,
 * and checks that money rose by 500.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.common.RateUsRewardView;
import com.cm.gfarm.ui.components.laboratory.LaboratoryButtonsView;
import com.cm.gfarm.ui.components.species.SpeciesAllocationController;

import lorvario.util.lang.LangHelper;

public class RateUsTest extends TestScript {

	@Override
	protected void test() {
		hideAllDialogs();
		tap("laboratory");
		click(findView(LaboratoryButtonsView.class).settleButton);
		click(findView(SpeciesAllocationController.class).buttonAccept);
		// Money is read after settling, so any cost of settling is not counted against the
		// expected 500.
		long startMoney = getMoney();

		click(findView(RateUsRewardView.class, "noRate").laterButton);
		// The wait gives the reward time to reach the player's money before it is read.
		LangHelper.sleep(2000);
		LangHelper.validate(getMoney() == 500 + startMoney, "no money gain from rateUs");
	}

}
