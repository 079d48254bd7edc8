/*
 * Message carrying path points as flat x, y pairs plus the cells, in the same layout Path uses.
 * reset clears both so a reused message starts empty.
 */
package com.cm.gfarm.api.zoo.model.creatures;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.common.api.unit.AbstractUnitMessage;

/** Sets creature path and begins move animation */
public class PathMessage extends AbstractUnitMessage {

	public final FloatArray points = new FloatArray();
	public final Array<ZooCell> cells = new Array<ZooCell>();

	@Override
	public void reset() {
		super.reset();
		points.clear();
		cells.clear();
	}

}
