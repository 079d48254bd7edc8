/*
 * Orders units, statics and obstacles by how far the centres of their bounds lie from the zoo's
 * current viewport centre, using the zoo given through UnitComparator.setZoo.
 */
package com.cm.gfarm.api.zoo.model.scripts.comparator;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Bean;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

@Bean(singleton = true)
public class ClosestToViewportCenterComparator extends UnitComparator {

	@Override
	public int compareInternal(Unit first, Unit second) {
		// Units must carry an Obj component to supply their bounds.
		RectFloat bo1 = first.get(Obj.class).bounds;
		RectFloat bo2 = second.get(Obj.class).bounds;
		return compareDistances(bo1.getCenterX(), bo1.getCenterY(),bo2.getCenterX(),bo2.getCenterY());
	}

	@Override
	public int compareInternal(Statik first, Statik second) {
		return compareDistances(first.bounds.getCenterX(), first.bounds.getCenterY(),
				second.bounds.getCenterX(),second.bounds.getCenterY());
	}

	@Override
	public int compareInternal(Obstacle first, Obstacle second) {
		return compareDistances(first.bounds.getCenterX(), first.bounds.getCenterY(),
				second.bounds.getCenterX(),second.bounds.getCenterY());
	}
	
	/**
	 * Squared distances keep the order of true distances without a square root. The farther point
	 * compares smaller: with the centre at (0,0), (3,4) gives 25 and (1,1) gives 2, so the result
	 * is -1.
	 */
	private int compareDistances(float x1, float y1, float x2, float y2) {
		PointFloat viewportCenter = zoo.getViewportCenterModel();

		float dx1 = viewportCenter.x - x1;
		float dy1 = viewportCenter.y - y1;
		float d1 = dx1 * dx1 + dy1 * dy1;

		float dx2 = viewportCenter.x - x2;
		float dy2 = viewportCenter.y - y2;
		float d2 = dx2 * dx2 + dy2 * dy2;

		return d1 > d2 ? -1 : (d1 == d2 ? 0 : 1);
	}

}
