/*
 * Holds one centering request: either a unit to follow or a fixed model point, with a velocity, a
 * duration, an optional end scale and an optional completion callback. As a Poolable, reset
 * returns it to its defaults for reuse, and toString gives a short debug line.
 */
package com.cm.gfarm.api.zooview.impl.common.viewportcenterer;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript.CenteringType;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.math.PointFloat;

public class ViewportCentererTarget implements Poolable {

	public PointFloat viewportPercent;
	public float xModel;
	public float yModel;
	public Unit unit;
	public ObjInfo objInfo;
	public float velocity;
	public float duration;

	public Callable.CP<ViewportCenterer> viewportCenterCallback;
	public boolean stopMovingWhenTargetReached;
	public Float endScale;
	public float scaleChangeSpeed;
	public CenteringType centeringType;
	public int offsetCenterWidgetX = 0;
	public int offsetCenterWidgetY = 0;
	/**
	 * Starts at -1, and reset restores -1.
	 */
	public float viewportHeightPercent = -1.0F;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());

		// A unit target prints its ref and the type of its Obj component, so the unit must carry
		// an Obj; other targets print the model point.
		if (unit != null) {
			sb.append(", unit="); 
			sb.append(unit.getRef());
			Obj obj = unit.get(Obj.class);
			sb.append(" (");
			sb.append(obj.type);
			sb.append(")");
		}
		else {
			sb.append(", pos="); 
			sb.append(xModel);
			sb.append(",");
			sb.append(yModel);
		}

		if (viewportCenterCallback != null) {
			sb.append(" callback="); 
			sb.append(viewportCenterCallback.getClass().getSimpleName());
		}
		return sb.toString();
	}

	@Override
	public void reset() {
		xModel = 0;
		yModel = 0;
		unit = null;
		objInfo = null;
		viewportCenterCallback = null;
		velocity = 0;
		duration = 0;
		centeringType = null;
		// reset sets this flag to true, whereas a newly created instance starts with false.
		stopMovingWhenTargetReached = true;
		endScale = null;
		scaleChangeSpeed = 0;
		offsetCenterWidgetX = 0;
		offsetCenterWidgetY = 0;
		viewportPercent = null;
		viewportHeightPercent = -1.0F;
	}

}
