package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;

/**
 * Adds an index and entrance cells to the enclosure. reset clears them together with the inherited
 * cells.
 */
public class BuildingEntrance extends BuildingEnclosure {

    public int index;
    
    public ZooCell cell;
    
    /**
     * Actors from this cell can walk through this entrance.
     */
    public ZooCell traversibleCell;
    
    @Override
    public void reset() {
        super.reset();
        index = 0;
        cell = null;
        traversibleCell = null;
    }


}
