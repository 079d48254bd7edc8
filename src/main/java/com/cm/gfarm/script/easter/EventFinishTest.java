/*
 * Drives an active easter event to its end, then requires easter to be inactive. It schedules the
 * event task, waits six seconds, clicks through three event dialog pages, closes the easter view
 * and answers yes on the last dialog. When easter is not active, nothing runs and the test passes.
 */
package com.cm.gfarm.script.easter;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.dialogs.EasterLastView;
import com.cm.gfarm.ui.components.easter.EasterView;
import com.cm.gfarm.ui.components.events.common.EventDialogView;

import lorvario.util.lang.LangHelper;

public class EventFinishTest extends TestScript {

	@Override
	protected void test() {
		if (getZoo().easter.isActive()) {
            getZoo().easter.task.scheduleAfter(5);
            LangHelper.sleep(6000);
            click(findView(EventDialogView.class).nextButton);
            click(findView(EventDialogView.class).nextButton);
            click(findView(EventDialogView.class).nextButton);
            click(findView(EasterView.class).closeButton);
            click(findView(EasterLastView.class).buttonYes);
            LangHelper.validate(!getZoo().easter.isActive(), "easter is still active!");
        }

	}
}
