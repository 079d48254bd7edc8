/*
 * A pending set of road edits over zoo cells, bound to a zoo. Cells can be marked with a road type
 * or unmarked, and the set can be queried, iterated and priced. Flush applies the edits to the
 * zoo, and a listener hears about changes.
 */
package com.cm.gfarm.api.zoo.model.roads;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.util.lang.Bindable;
import lorvario.util.math.PointInt;

public interface RoadsMask extends Iterable<ZooCell>, Bindable<Zoo> {

	public int[] getPrice();

	public boolean hasMask(ZooCell zooCell);

	public boolean hasMask(PointInt point);

	public void removeMask(ZooCell cell);
	
	public void removeMask(PointInt point);

	public void addMask(PointInt point, RoadType roadType);
	
	public void addMask(ZooCell cell, RoadType roadType);

	public RoadType getRoadType(ZooCell cell);

	public void setRoadsMaskListener(RoadsMaskListener roadsMaskListener);

	public void flush(Zoo zoo);

	public interface RoadsMaskListener {
		void maskChanged();
	}

}
