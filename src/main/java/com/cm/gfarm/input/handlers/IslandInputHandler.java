/*
 * Routes taps on island zoos, outside designer mode, to the island's tom: the first hit obstacle
 * is offered for selection, and otherwise the tap position goes to onTap, after which the handler
 * still returns false. In debug builds a right-click removes that obstacle or teleports tom to a
 * traversable cell.
 */
package com.cm.gfarm.input.handlers;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointFloat;

public class IslandInputHandler extends AbstractZooInputHandler {

	@Autowired
	public ZooControllerManager zooControllerManager;

	@Override
	public boolean handle(ZooGestureEvent event) {
		if (zoo.isIsland() && !debugSettings.designerMode) {
			Islands islands = zoo.islands;
			switch (event.type) {
			case TAP:
				if (event.hitObstacles.size > 0) {
					Obstacle obstacle = event.hitObstacles.get(0);
					if (event.isRightButton() && GdxContextGame.instance.isDebug()) {
						obstacle.remove();
						return true;
					} else {
						if (zoo.islands.tom.obstacleSelect(obstacle))
							return true;
					}
				} else if (event.isRightButton() && GdxContextGame.instance.isDebug()) {
					PointFloat modelPos = event.modelPos;
					// Model coordinates are truncated to int to index the cell grid; a cell that
					// is not traversable falls through to onTap.
					ZooCell cell = zoo.cells.get((int) modelPos.getX(), (int) modelPos.getY());
					if (cell.isTraversable()) {
						islands.tom.targetCell = cell;
						islands.tom.getMovable().teleportTo(cell);
						return true;
					}
				}
				islands.tom.onTap(event.modelPos);
				break;
			}
		}
		return false;
	}

}
