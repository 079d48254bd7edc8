/*
 * Tutorial step that catches the weaver tree's show event, hides the tree's view and opens a
 * dialog instead. When the dialog closes, the step ends and then replays the tap on the tree.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c2;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.WeaverTree;
import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class TreeFirstTapStep extends IslandTutorStep {

	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		super.onZooEvent(type, e);
		switch (type) {
		case islandWeaverTreeShowBefore:
			WeaverTree weaverTree = e.getPayload();
			// Clearing showView on the event payload hides the tree's view, so only the dialog
			// appears.
			weaverTree.showView = false;
			activateDialog();
			break;
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		// keep the tree reference, passivate() runs before the tap
		WeaverTree weaverTree = zoo.weaverTree;
		passivate();
		
		// The tap runs on the tree captured before passivate(), giving back the interaction that
		// the dialog replaced.
		weaverTree.onTap();
	}
}
