/*
 * Claims quest q2, steps past the unlock view, waits, taps a fixed screen point and confirms the
 * opening view. It then requires the zoo metrics to report the zoo open.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.OpeningView;
import com.cm.gfarm.ui.components.hud.RightButtonView;
import com.cm.gfarm.ui.components.quests.QuestView;
import com.cm.gfarm.ui.components.unlocks.UnlockView;

import lorvario.util.lang.LangHelper;

public class OpenZooTest extends TestScript {

	@Override
	protected void test() {
		click(findView(RightButtonView.class).button);
		click(findView(QuestView.class, "q2").claimButton);
		click(findView(UnlockView.class).nextButton);
		LangHelper.sleep(3000);
		tap(145, 74);
		click(findView(OpeningView.class).hoorayButton);

		LangHelper.validate(getZoo().metrics.isOpen(), "zoo is not open!");

	}
}
