/*
 * Holds one object's outline polygon and its bounding rectangle as fixed fields.
 */
package com.cm.gfarm.api.zooview.bounds;

import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

public class Bounds {
	public final RectFloat rect = new RectFloat();
	public final Polygon polygon = new Polygon();
}
