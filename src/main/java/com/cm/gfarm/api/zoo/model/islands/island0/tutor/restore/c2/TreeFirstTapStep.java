/*
 * Suppresses the weaver tree view that is about to show and opens the dialog instead. After the
 * dialog closes, it passivates and then calls the tree's onTap.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c2;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.buildings.WeaverTree;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

import lorvario.util.lang.event.PayloadEvent;

public class TreeFirstTapStep extends TutorStep {
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent event) {
		super.onZooEvent(type, event);
		switch (type) {
		case islandWeaverTreeShowBefore:
			WeaverTree tree = event.getPayload();
			tree.showView = false;
			activateDialog();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected boolean activateDialogOnActivate() {
		return false;
	}
	
	@Override
	protected void onDialogPassivated() {
		WeaverTree tree = zoo.weaverTree;
		// passivate() runs before tree.onTap(), so the tap is replayed only after the step has
		// ended.
		passivate();
		tree.onTap();
	}

}
