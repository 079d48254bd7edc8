/*
 * Scripts the route from the quest list into the easter event, then requires easter to be active.
 * It claims quest q3 and the level-up reward, and taps a fixed screen point. Then it pages through
 * event dialogs, accepts a building placement, pages through more dialogs and closes the easter
 * view. Each click looks up its view fresh, so the steps depend on this exact order.
 */
package com.cm.gfarm.script.easter;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.easter.EasterView;
import com.cm.gfarm.ui.components.events.common.EventDialogView;
import com.cm.gfarm.ui.components.hud.RightButtonView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.quests.QuestView;

import lorvario.util.lang.LangHelper;

public class EventStartTest extends TestScript {
    @Override
    protected void test() {
    	click(findView(RightButtonView.class).button);
    	click(findView(QuestView.class, "q3").claimButton);
    	click(findView(PlayerLevelUpView.class).claimButton);
    	// Taps a fixed screen coordinate rather than a named object, between the level-up claim
    	// and the event dialogs.
    	tap(139, 74);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(BuildingAllocationController.class).buttonAccept);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(EventDialogView.class).nextButton);
    	click(findView(EasterView.class).closeButton);
    	
    	LangHelper.validate(getZoo().easter.isActive(), "easter is still not active!");
    	
    }
		


}
