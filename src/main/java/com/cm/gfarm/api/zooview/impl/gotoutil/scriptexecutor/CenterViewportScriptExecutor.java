/*
 * Scrolls, and optionally zooms, the viewport to a target chosen by the script, and completes when
 * the viewport centerer calls back. onStart picks the position in priority order: the bounds
 * center of the controlled building allocation when mask is set; otherwise the initialPos magic
 * spot or the static model coordinates; otherwise the found unit, obstacle or statik. If none of
 * these applies, it calls call directly. call also serves as the centerer callback. When
 * updateAllocation is set, it moves the allocation to a free cell near the view center and starts
 * a second centering on that cell.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCentererTarget;
import com.cm.gfarm.ui.components.common.AbstractZooController;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;

public class CenterViewportScriptExecutor extends UnitBasedScriptExecutor<CenterViewportScript> implements Callable.CP<ViewportCenterer> {

	/* transient */

	private boolean updateAllocation;

	// --------------------------------
	// Callable.CP
	// --------------------------------

	@Override
	public void call(ViewportCenterer viewportCenterer) {
		// On the first callback the allocation is moved. The flag is cleared once a free cell is
		// found, so the second callback falls through to completion.
		if (updateAllocation) {
			Zoo zoo = myBatch.scriptsExecutor.getZoo();
			BuildingAllocation buildingAllocation = zoo.buildings.buildingAllocation;
			if (buildingAllocation.origin.get() != null) {
				Projector isoProjector = myBatch.scriptsExecutor.getModel().unitViewManager.projector;
				PointFloat C = viewportCenterer.getBoundsCenterView();
				// The view center is projected back to model coordinates and cast to int; for
				// example, a projected 12.7, 4.2 asks for cell 12, 4.
				ZooCell closest = buildingAllocation.moveToClosestFreePosition((int) isoProjector.v2mx(C.x, C.y), (int) isoProjector.v2my(C.x, C.y));
				if (closest != null) {
					updateAllocation = false;
					// Passing this as the callback makes the end of the second scroll re-enter
					// call with updateAllocation now false.
					ViewportCentererTarget target = viewportCenterer.centerToStaticModelPos(
							null,
							closest.getX(),
							closest.getY(),
							model.viewportScrollMaxDuration == null ? myBatch.getModel().defaultViewportScrollMaxDuration : model.viewportScrollMaxDuration,
							model.viewportScrollVelocity == null ? myBatch.getModel().defaultViewportScrollVelocity : model.viewportScrollVelocity,
							model.centeringType,
							model.destinationScale,
							model.destinationScaleSpeed == null ? myBatch.scriptsExecutor.info.viewportScalingSpeed : model.destinationScaleSpeed,
							this
					);
					target.offsetCenterWidgetX = model.viewportCenterOffsetX;
					target.offsetCenterWidgetY = model.viewportCenterOffsetY;
					// Returning defers completion to that second callback. With no origin or no
					// free cell, completion happens below at once.
					return;
				}
			}
		}
		myBatch.scriptsExecutor.scriptExecutionComplete(this);
	}

	/* delegate */

	@Override
	public boolean onStart() {
		// Copied into a field so that call can clear it without changing the script model.
		updateAllocation = model.updateAllocation;
		boolean staticPositionDefined = model.staticPositionDefined;
		float staticPositionModelX = model.staticPositionModelX;
		float staticPositionModelY = model.staticPositionModelY;
		if (model.initialPos) {
			Zoo zoo = myBatch.scriptsExecutor.getModel().getModel();
			ZooCell zooCell = zoo.cells.findMagicSpot(MagicSpotType.INITIALLY_CENTER_TO);
			staticPositionModelX = zooCell.getX();
			staticPositionModelY = zooCell.getY();
			staticPositionDefined = true;
		}
		// Runs after the position setup; a false result aborts the start.
		if (!super.onStart()) return false;

		ViewportCenterer vc = myBatch.scriptsExecutor.getModel().viewportCenterer;
		ViewportCentererTarget target = null;

		if (model.mask) {
			AbstractZooController<?> c = myBatch.scriptsExecutor.zooControllerManager.controller.get();
			// mask needs a bound controller whose model is a BuildingAllocation; otherwise the
			// start returns false.
			if (c == null || !c.isBound() || !(c.getModel() instanceof BuildingAllocation)) {
				return false;
			}
			BuildingAllocation a = (BuildingAllocation) c.getModel();
			staticPositionModelX = a.bounds.getCenterX();
			staticPositionModelY = a.bounds.getCenterY();
			staticPositionDefined = true;
		}
		if (staticPositionDefined) {
			target = vc.createTarget();
			target.xModel = staticPositionModelX;
			target.yModel = staticPositionModelY;
		} else {
			// A unit target carries the unit itself, while obstacle and statik targets carry their
			// info and the center of their bounds.
			Unit unit = findUnit();
			if (unit != null) {
				target = vc.createTarget();
				target.unit = unit;
				target.duration = model.viewportScrollMaxDuration == null ? myBatch.getModel().defaultViewportScrollMaxDuration :
						model.viewportScrollMaxDuration;
				target.velocity = model.viewportScrollVelocity == null ? myBatch.getModel().defaultViewportScrollVelocity : model.viewportScrollVelocity;
				target.centeringType = model.centeringType;
				target.endScale = model.destinationScale;
				target.scaleChangeSpeed = model.destinationScaleSpeed == null ? myBatch.scriptsExecutor.info.viewportScalingSpeed : model.destinationScaleSpeed;
			} else {
				Obstacle obstacle = findObstacle(); 
				if (obstacle != null) {
					target = vc.createTarget();
					target.objInfo = obstacle.info;
					target.xModel = obstacle.bounds.getCenterX();
					target.yModel = obstacle.bounds.getCenterY();
				}
				else {
					Statik statik = findStatik();
					if (statik != null) {
						target = vc.createTarget();
						target.objInfo = statik.info;
						target.xModel = statik.bounds.getCenterX();
						target.yModel = statik.bounds.getCenterY();
					} else {
						// With nothing found, target stays null and call either moves the
						// allocation or completes the script immediately.
						fallbackNoUnit();
						call(vc);
					}					
				}
			}
		}
		// Script values take precedence over the batch defaults for duration and velocity, and
		// over the executor info for scale speed. endScale is replaced only when destinationScale
		// is set, and the offsets are added to the target's existing values.
		if (target != null) {
			target.duration = model.viewportScrollMaxDuration == null ? myBatch.getModel().defaultViewportScrollMaxDuration : model.viewportScrollMaxDuration;
			target.velocity = model.viewportScrollVelocity == null ? myBatch.getModel().defaultViewportScrollVelocity : model.viewportScrollVelocity;
			target.centeringType = model.centeringType;
			if (model.destinationScale != null) {
				target.endScale = model.destinationScale;
			}
			target.scaleChangeSpeed = model.destinationScaleSpeed == null ? myBatch.scriptsExecutor.info.viewportScalingSpeed : model.destinationScaleSpeed;
			target.offsetCenterWidgetX += model.viewportCenterOffsetX;
			target.offsetCenterWidgetY += model.viewportCenterOffsetY;
			target.viewportPercent = model.viewportPercent;
			target.viewportHeightPercent = model.viewportHeightPercent;
			// A followed unit target gets no callback from this code, so the script does not
			// complete through call. Every other target stops on arrival and calls call.
			if (target.unit != null && model.followUnitWhenTargetReached) {
				target.stopMovingWhenTargetReached = false;
			} else {
				target.viewportCenterCallback = this;
				target.stopMovingWhenTargetReached = true;
			}
			vc.addTarget(target);
		}
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping also cancels whatever centering the viewport centerer is running.
		myBatch.scriptsExecutor.getModel().viewportCenterer.cancelCentering();
	}

	@Override
	public void onCleanUp() {
		super.onCleanUp();
		// Drops any pending allocation move.
		updateAllocation = false;
	}

}
