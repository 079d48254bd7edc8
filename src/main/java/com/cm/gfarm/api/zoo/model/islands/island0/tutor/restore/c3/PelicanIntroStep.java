/*
 * Introductory pelican step whose dialog opens when the player taps the pelican. It also opens
 * when Tom finishes a path in the same cluster as the pelican. Closing the dialog ends the step.
 * Other events fall through to the base handler, which routes taps to the overridden onPelicanTap.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c3;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.event.PayloadEvent;

public class PelicanIntroStep extends AbstractPelicanStep {
    
    @Override
    protected void onPelicanTap() {
        activateDialog();
    }
    
    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent payload) {
        switch (type) {
        case islandTomPathEnd:
            Unit pelican = getPelicanUnit();
            // If there is no pelican yet, Tom's arrival is ignored.
            if (pelican != null) {
                ZooCell tomCell = islands.tom.getCell();
                Cluster tomCluster = islands.zoo.clusters.findCluster(tomCell);
                Movable movable = pelican.get(Movable.class);
                Cluster pelicanCluster = islands.zoo.clusters.findCluster(movable.cell);
                // Clusters are compared by reference, so if both lookups return null the dialog
                // opens as well.
                if (tomCluster == pelicanCluster) {
                    activateDialog();
                }
            }
            break;
        default:
            super.onZooEvent(type, payload);
            break;
        }
    }
    
    @Override
    protected void onDialogPassivated() {
        passivate();
    }
    
}
