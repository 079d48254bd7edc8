/*
 * Stores an NPC's progress along its walk points; subclasses supply the points and react when
 * progress changes. setCheckedInPoint only moves lastPoint forward, and each change calls
 * onPointUpdate. createUnit spawns the NPC unit at lastPoint or at the given position, attaches
 * Npc, starts its walk and adds the unit.
 */
package com.cm.gfarm.api.zoo.model.common.npc;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.math.Dir;

public abstract class NpcData extends AbstractEntity {
	
	public NpcPoint lastPoint;
	
	public void setCheckedInPoint(NpcPoint point) {
		 // Progress never goes back: with lastPoint at index 2, checking in index 1 or 2 changes
		 // nothing.
		 int lastPointIndex = lastPoint == null ? -1 : getPoints().indexOf(lastPoint);
		 int pointIndex = getPoints().indexOf(point);
		 if (pointIndex > lastPointIndex) {
			 lastPoint = point;
			 onPointUpdate();
		 }
	}
	
	public void clear() {
		lastPoint = null;
	}

	public Unit createUnit(Zoo zoo, String id, int[] pos) {
		Cells cells = zoo.cells;
		// A unit spawned again resumes at its last checked-in point instead of pos.
		ZooCell currentCell = cells.get(lastPoint != null ? lastPoint.pos : pos);
		Movable movable = zoo.movables.createMovableUnit(ObjType.NPC, id, currentCell);
		Unit unit = movable.getUnit();
		Npc npc = unit.addComponent(Npc.class);
		npc.data = this;
		npc.info = (VisitorInfo) movable.getObj().info;
		npc.startWalk();
		// Set after startWalk, so the unit starts out facing south.
		npc.getMovable().setDir(Dir.S);
		for (NpcPoint p : getPoints()) {
		}
		unit.add();
		return unit;
	}
	
	protected abstract void onPointUpdate(); 
	
	public abstract InfoSet<NpcPoint> getPoints();

}
