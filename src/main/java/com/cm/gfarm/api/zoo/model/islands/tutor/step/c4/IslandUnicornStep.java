/*
 * Tutorial step that locks input when it starts, then places the unicorn visitor at a configured
 * island cell facing south and announces it. It centres the view on the unicorn after a 2f delay,
 * then unlocks input and opens the dialog after 3f. Closing the dialog points at the home button
 * and ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c4;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.util.math.Dir;

public class IslandUnicornStep extends IslandTutorStep {

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	public void onActivate() {
		// super.onActivate is not called, and input stays locked until the later task runs.
		inputLock();
		
		final ZooCell cell = zoo.cells.get(eventInfo.unicornIslandPos);
		
		final Movable m = zoo.movables.createMovableUnit(ObjType.GENERIC, eventInfo.unicornVisitorId, cell);
		m.setDir(Dir.S);
		m.getUnit().add();
		
		zoo.fireEvent(ZooEventType.islandUnicornAppears, m.getUnit());
		
		zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				m.getObj().centerViewport();
			}
		}, 2f);
		
		zoo.timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				inputUnlock();
				activateDialog();
			}
		}, 3f);
		
	}
	
	@Override
	protected void onDialogPassivated() {
		zoo.islandQuests.showHomeButtonPointer();
		passivate();
	}
	
}
