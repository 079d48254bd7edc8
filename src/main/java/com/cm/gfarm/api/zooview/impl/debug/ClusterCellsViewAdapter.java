/*
 * Highlights the cells of the cluster chosen in the debug settings. For each cell passed to
 * renderCell, it looks up the cluster keyed by the configured id as a string and draws the cell in
 * the highlight color only if that cluster contains it.
 */
package com.cm.gfarm.api.zooview.impl.debug;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.islands.clusters.Cluster;

import lorvario.context.annotations.Preferences;

public class ClusterCellsViewAdapter extends ZooTraversibleCellsViewAdapter {

    @Preferences
    public ZooDebugSettings debugSettings;
    
    
    @Override
    protected void renderCell(ZooCell cell, Boolean available) {
        // The lookup repeats for every rendered cell; when no cluster has this key, nothing is
        // drawn.
        Cluster cluster = zoo.clusters.clusters.findByKey(String.valueOf(debugSettings.clusterId));
        if (cluster != null) {
            if (cluster.getCells().contains(cell, true)) {
                projector.m2v(cell.getX(), cell.getY(), cellRenderer.transform);
                cellRenderer.color.set(highlightColor);
                cellRenderer.render(context);
            }    
        }
    }

}
