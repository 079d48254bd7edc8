/*
 * Maps gestures on hit objects to game actions in steps. A tap first goes to each hit object's own
 * onTap and, unless highPriority is set, to a per-type action; a high-priority pass stops after
 * that. Otherwise touch-down schedules a delayed focus, while touch-up, pan, scroll and zoom
 * cancel it and clear focus. In default mode, taps and long presses then go to buildings and
 * obstacles, which can install a controller or start a move.
 */
package com.cm.gfarm.input.handlers;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.QuestgiverState;
import com.cm.gfarm.api.zoo.model.quests.Vip;
import com.cm.gfarm.api.zoo.model.quiz.Question;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.shell.ShellVisitor;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.util.actor.GestureType;

public class ObjInputHandler extends AbstractZooInputHandler {
	/**
	 * When true only the objects' own onTap runs, with this flag; reset clears it.
	 */
	public boolean highPriority = false;

	Buildings buildings;

	/**
	 * At most one focus is pending: each setFocus cancels the previous task, and the task nulls
	 * this field when it runs.
	 */
	private SystemTimeTask focusTask;

	@Override
	public void reset() {
		super.reset();
		highPriority = false;
	}

	@Override
	protected void onBind(ZooControllerManager model) {
		super.onBind(model);
		buildings = zoo.buildings;
	}

	@Override
	protected void onUnbind(ZooControllerManager model) {
		buildings = null;
		cancelFocusTask();
		super.onUnbind(model);
	}

	@Override
	public boolean handle(ZooGestureEvent event) {
		ZooMode zooMode = model.zooMode.get();
		GestureType type = event.type;
		// Only DEFAULT is non-modal; VIP quests, shell visitor help and the building and obstacle
		// pass require it.
		boolean nonModalMode = zooMode == ZooMode.DEFAULT;
		for (int i = 0; i < event.hitObjs.size; i++) {
			Obj obj = event.hitObjs.get(i);
			boolean gestureHandled = false;
			// The type switch runs only when the object's own onTap declines the tap.
			if (event.type == GestureType.TAP && obj.onTap(highPriority)) {
				gestureHandled = true;
			} else if (event.type == GestureType.TAP) {
				if (!highPriority) {
					switch (obj.type) {
					case VISITOR:
						Visitor visitor = obj.find(Visitor.class);
						gestureHandled = visitor != null && visitor.select();
						break;
					case VIP:
						Vip vip = obj.get(Vip.class);
						if (nonModalMode && vip.state.is(QuestgiverState.questgiving)) {
							vip.quests.openView();
							gestureHandled = true;
						}
						break;
					case QUESTION:
						Question question = obj.get(Question.class);
						question.quiz.select(question);
						gestureHandled = question.quiz.question != null;
						break;
					case REQUEST:
						Request request = obj.get(Request.class);
						gestureHandled = request.select();
						break;
					case BUS:
						handleTapBuilding(model.zoo.visits.busStopBuilding);
						break;
					case ANIMATOR:
						handleTapBuilding(model.zoo.assistant.infoAssistantBuilding);
						break;
					case SHELL_VISITOR:
						ShellVisitor shellVisitor = obj.get(ShellVisitor.class);
						gestureHandled = nonModalMode && shellVisitor.shell.visitorRequestsWateringHelp();
					default:
						break;
					}
				}
			}
			if (gestureHandled) {
				return true;
			}
		}
		if (highPriority)
			return false;

		if (type == GestureType.TOUCH_DOWN) {
			// start focus object part
			if (event.event.pointer == 0 && (nonModalMode || zooMode == ZooMode.guide)) {
				if (event.hitObjs.size > 0) {
					setFocus(event.hitObjs.get(0), 300);
				} else if (event.hitObstacles.size > 0) {
					Obstacle obstacle = event.hitObstacles.get(0);
					if (debugSettings.designerMode || zoo.sectors.isBoundsInBoughtSector(obstacle.bounds))
						setFocus(obstacle, 300);
				}
			}
		} else if (type == GestureType.TOUCH_UP || type == GestureType.PAN || type == GestureType.SCROLLED
				|| type == GestureType.ZOOM) {
			cancelFocusTask();
			// stop focus object part
			zoo.focus.clearFocus();
		}

		if (nonModalMode) {
			if (type == GestureType.TAP || type == GestureType.LONG_PRESS) {
				int handled = 0;
				int N = event.hitObjs.size;

				// Stops at the first building that accepts the gesture, so at most one building
				// counts.
				for (int i = 0; i < N; i++) {
					Obj obj = event.hitObjs.get(i);
					if (obj.type == ObjType.BUILDING) {
						if (handleGestureBuilding(event, obj.get(Building.class))) {
							handled++;
							break;
						}
					}
				}

				N = event.hitObstacles.size;
				// Each hit obstacle is offered the gesture, so several may add to handled.
				for (int i = 0; i < N; i++) {
					Obstacle obstacle = event.hitObstacles.get(i);
					if (handleGestureObstacle(event, obstacle)) {
						handled++;
					}
				}
				// If nothing took it, every hit visitor gets an unexpected-tap dialog, yet the
				// result is still false.
				if (handled == 0) {
					N = event.hitObjs.size;
					for (int i = 0; i < N; i++) {
						Obj obj = event.hitObjs.get(i);
						if (obj.type == ObjType.VISITOR) {
							Visitor visitor = obj.find(Visitor.class);
							if (visitor != null) {
								zoo.dialogs.startUnexpectedTapDialog(visitor);
							}
						}
					}
				}
				return handled != 0;
			}
		}

		return false;
	}

	private void setFocus(final Obstacle obstacle, long delay) {
		cancelFocusTask();
		focusTask = zoo.systemTimeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				focusTask = null;
				zoo.focus.focusObstacle(obstacle);
			}
		}, delay);
	}

	/**
	 * Does nothing without a task, and clears the field even when the task has already run.
	 */
	public void cancelFocusTask() {
		if (focusTask != null) {
			if (focusTask.isPending()) {
				focusTask.cancel();
			}
			focusTask = null;
		}
	}

	/**
	 * When the delay ends, visitors are focused; buildings only in designer mode, inside a bought
	 * sector, or when they are the bus stop; other types are ignored.
	 */
	private void setFocus(final Obj obj, long delay) {
		cancelFocusTask();
		focusTask = zoo.systemTimeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				focusTask = null;
				if (obj != null && obj.type != null) {
					switch (obj.type) {
					case VISITOR:
						obj.setFocused();
						break;
					case BUILDING:
						Building building = obj.get(Building.class);
						if (debugSettings.designerMode || zoo.sectors.isBoundsInBoughtSector(building.bounds)
								|| building.isBusStop())
							building.setFocused();
						break;
					}
				}
			}
		}, delay);
	}

	/**
	 * A long press starts a move only for pointer 0 in default mode with no dialogs and a non-null
	 * beginMove; otherwise it falls to false.
	 */
	boolean handleGestureBuilding(ZooGestureEvent e, Building building) {
		ZooControllerManager model = this.model;
		switch (e.type) {
		case TAP:
			return handleTapBuilding(building);
		case LONG_PRESS:
			// prevent multitouch start drag
			if (e.event.pointer == 0 && model.isDefaultMode() && !model.haveDialogs()
					&& building.beginMove() != null)
				return true;
		default:
			return false;
		}
	}

	/**
	 * True swallows the tap without a controller for locked offices and for non-gate buildings
	 * outside bought sectors; otherwise it returns whether the building controller was set. A
	 * building with no zoo is not handled.
	 */
	boolean handleTapBuilding(Building building) {
		Zoo zoo = building.getZoo();
		if (zoo == null)
			return false;
		if (building.info.type.office) {
			OfficeBuilding officeBuilding = building.get(OfficeBuilding.class);
			if (officeBuilding.locked.getBoolean()) {
				if (officeBuilding.building.isLocked()) {
					// The event fires only if the building itself is locked, but a locked office
					// component swallows the tap either way.
					zoo.fireEvent(ZooEventType.uiLockedOfficeBuildingClick, officeBuilding);
				}
				return true;
			}
		} else if (!debugSettings.designerMode && !zoo.sectors.isBoundsInBoughtSector(building.bounds)) {
			if (!building.isGate()) {
				return true;
			}
		}

		return model.setBuildingController(building);
	}

	/**
	 * Taps outside bought sectors are swallowed unless in designer mode; inside, a successful
	 * obstacle controller also cancels pending focus. Long press starts a move only in designer
	 * mode.
	 */
	boolean handleGestureObstacle(ZooGestureEvent e, Obstacle obstacle) {
		ZooControllerManager model = this.model;
		switch (e.type) {
		case TAP:
			if (debugSettings.designerMode || zoo.sectors.isBoundsInBoughtSector(obstacle.bounds)) {
				boolean set = model.setObstacleController(obstacle);
				if (set)
					cancelFocusTask();
				return set;
			} else {
				return true;
			}
		case LONG_PRESS:
			if (debugSettings.designerMode) {
				obstacle.beginMove();
				return true;
			}
		default:
			return false;
		}
	}

}
