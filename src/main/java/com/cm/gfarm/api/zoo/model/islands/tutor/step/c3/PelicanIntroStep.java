/*
 * Pelican intro step that opens its dialog when the pelican is tapped, or when Tom finishes a path
 * inside the pelican's cluster; closing the dialog ends the step.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor.step.c3;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.util.lang.event.PayloadEvent;

public class PelicanIntroStep 
	extends AbstractPelicanStep
{
	
	@Override
	protected void onPelicanTap() {
		activateDialog();
	}
	
	@Override
	public void onZooEvent(ZooEventType type, PayloadEvent e) {
		super.onZooEvent(type, e);
		switch (type) {
		case islandTomPathEnd:
			// Skipped until the pelican exists, because its Movable is needed to look up its
			// cluster.
			if (islands.pelicanUnit != null) {
				ZooCell tomCell = islands.tom.getCell();
				Cluster tomCluster = islands.zoo.clusters.findCluster(tomCell);

				Movable pelicanMov = islands.pelicanUnit.get(Movable.class);
				Cluster pelicanCluster = islands.zoo.clusters.findCluster(pelicanMov.cell);
				
				// Clusters are compared by identity, so both cells must resolve to the same
				// cluster object.
				if (tomCluster == pelicanCluster) {
					activateDialog();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onDialogPassivated() {
		passivate();
	}
}
