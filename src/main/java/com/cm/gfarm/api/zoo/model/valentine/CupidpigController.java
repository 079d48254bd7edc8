/*
 * Drives the cupidpig character of the Valentine event through a walk/action/leave state machine.
 * Activation or loading creates the unit. updateCupidpig is then rerun whenever the pig ends a
 * path, ends a scheduled action, is built over, or the zoo finishes loading. Walking alternates
 * random moves with random actions until passivation sends the pig to the visitors spot, where it
 * is removed. Tapping the pig opens the event, and its bubble follows the attention flag.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class CupidpigController extends ValentineAdapter {

	/**
	 * Installed as the cupidpig's Movable controller. Only reaching the end of a path advances the
	 * state machine.
	 */
	final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {
		@Override
		public void call(Movable movable, MovableEventType type) {
			switch (type) {
				case movablePathEnd:
					final Cupidpig cupidpig = movable.get(Cupidpig.class);
					updateCupidpig(cupidpig);
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * High-priority taps are declined by returning FALSE. A normal tap opens the event and reports
	 * it handled.
	 */
	final Callable.CRP2<Boolean, Obj, Boolean> cupidpigTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
		@Override
		public Boolean call(Obj obj, Boolean highPriority) {
			Boolean result;
			if (highPriority) {
				result = Boolean.FALSE;
			} else {
				model.show();
				result = Boolean.TRUE;
			}
			return result;
		}
		
	};
	
	/**
	 * Runs when a scheduled action's duration ends. updateCupidpig then sees state action and
	 * sends the pig walking.
	 */
	final Callable.CP<Unit> cupidpigActionEndCallback = new Callable.CP<Unit>() {
		public void call(Unit unit) {
			Cupidpig cupidpig = unit.get(Cupidpig.class);
			updateCupidpig(cupidpig);
		};
	};
	
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent e) {
		ZooEventType type = e.getType();
		// Events are ignored while the controller is unbound.
		if (isBound()) {
			switch (type) {
				case movableBuildOnTop:
					Movable movable = e.getPayload();
					Cupidpig cupidpig = movable.find(Cupidpig.class);
					if (cupidpig != null) {
						// Char is built on top, need to move it to proper place
						ZooCell targetCell = model.zoo.sectors.findClosestReachableCell(movable.cell, model.zoo.cells.getVisitorsSpot());
						assert targetCell != null;
						movable.teleportTo(targetCell);
						// Restarts the state machine so the teleported pig picks a new path or
						// action from its new cell.
						updateCupidpig(cupidpig);
					}
					break;
					
				case zooLoadEnd:
					// The pig made in load has no path yet, so this update starts its cycle.
					cupidpig = findCupidpig();
					if (cupidpig != null) {
						updateCupidpig(cupidpig);
					}
					break;
					
				default:
					break;
			}
		}
	}
	
	@BindMethodHolder(@Bind("attention"))
	public void onAttentionUpdate() {
		updateCupidpigBubble();
	}
	
	void updateCupidpigBubble() {
		// The bubble shows only when the zoo is not visiting and attention is set. For example,
		// while visiting it stays hidden whatever attention holds.
		final boolean visible = !model.zoo.isVisiting() && model.attention.getBoolean();
		final Cupidpig santa = findCupidpig();
		if (santa != null) {
			Bubble.setSafe(visible, eventInfo.cupidpigBubbleId, santa);
		}
	}
	
	Cupidpig createCupidpig(ZooCell cell) {
		final Zoo zoo = model.zoo;
		if (log.isDebugEnabled()) {
			log.debug("createCupidpig");
		}
		// A null cell defaults to the visitors spot, as onActivate relies on.
		if (cell == null) {
			cell = zoo.cells.getVisitorsSpot();
		}
		final VisitorInfo cupidpigInfo = getCupidpigInfo();
		final Unit unit = zoo.createUnit(cupidpigInfo, cell.getX(), cell.getY());
		final Obj obj = unit.get(Obj.class);
		obj.tapHandler = cupidpigTapHandler;
		final Cupidpig santa = unit.addComponent(Cupidpig.class);
		santa.info = cupidpigInfo;
		// A new pig walks with nextActionTime 0, so its first update at any time >= 0 starts an
		// action at once.
		santa.state.set(CupidpigState.walk);

		final Movable movable = zoo.movables.addMovable(obj, cupidpigInfo.velocity);
		movable.controller = movableController;
		// The unit is added only after the tap handler, the Cupidpig component and the Movable
		// controller are attached.
		unit.add();
		return santa;
	}
	
	public VisitorInfo getCupidpigInfo() {
		return model.zoo.visitors.visitorApi.visitors.getById(eventInfo.cupidpigVisitorId);
	}

	void updateCupidpig(Cupidpig cupidpig) {
		float time = cupidpig.getUnit().getTime();
		CupidpigState state = cupidpig.state.get();
		switch (state) {
			case action:
				// Example: at time 100 with a random interval of 15, the next action is due at
				// 115. The pig then walks.
				cupidpig.nextActionTime = time + model.randomizer.randomFloat(eventInfo.cupidpigActionInterval);
				moveCupidpig(cupidpig);
				break;
				
			case leave:
				Movable movable = cupidpig.get(Movable.class);
				ZooCell cell = movable.cell;
				// The cell is compared by identity with the visitors spot cell.
				if (cell == model.zoo.cells.getVisitorsSpot()) {
					// already on visitor spot, remove unit
					cupidpig.setRemoved();
				} else {
					evictCupidpig(cupidpig);
				}
				break;

			case walk:
				// Example: at time 120 with a deadline of 115, the pig starts an action. At 110 it
				// moves to another random cell instead.
				if (time >= cupidpig.nextActionTime) {
					cupidpigAction(cupidpig);
					break;
				}
	
				moveCupidpig(cupidpig);
				break;
				
			default:
				break;
		}
	}
	
	private Cupidpig findCupidpig() {
		Array<Cupidpig> list = model.unitManager.getComponents(Cupidpig.class);
		// Returns the first cupidpig component, or null when none exists.
		return list.size == 0 ? null : list.get(0);
	}
	
	void cupidpigAction(Cupidpig cupidpig) {
		int actionsCount = eventInfo.cupidpigActionIds.length;
		int prevActionIndex = LangHelper.indexOf(eventInfo.cupidpigActionIds, cupidpig.action);
		int index;
		// Redraws a random index until it differs from the previous action's index.
		for (;;) {
			index = model.randomizer.randomInt(actionsCount);
			if (index != prevActionIndex) {
				break;
			}
		}
		cupidpig.actionCount++;
		cupidpig.action = eventInfo.cupidpigActionIds[index];
		// Durations are indexed in parallel with the ids. The task calls cupidpigActionEndCallback
		// after that duration.
		float duration = eventInfo.cupidpigActionDurations[index];
		cupidpig.task.scheduleAfter(cupidpigActionEndCallback, duration);
		updateCupidpigState(cupidpig, CupidpigState.action);
	}

	void updateCupidpigState(Cupidpig cupidpig, CupidpigState state) {
		cupidpig.state.set(state);
	}

	void moveCupidpig(Cupidpig cupidpig) {
		final Movable movable = cupidpig.get(Movable.class);
		movable.moveToRandomCell();
		// Clears the action, so the next cupidpigAction looks up a null previous action.
		cupidpig.action = null;
		cupidpig.actionCount = 0;
		updateCupidpigState(cupidpig, CupidpigState.walk);
	}
	
	/**
	 * Moves Cupidpig to visitor spot, preparing to leave
	 */
	void evictCupidpig(Cupidpig cupidpig) {
		final Movable movable = cupidpig.get(Movable.class);
		// The state is set to leave before moving, so the path end goes to the leave branch of
		// updateCupidpig.
		updateCupidpigState(cupidpig, CupidpigState.leave);
		Bubble.removeSafe(null, cupidpig);
		movable.moveTo(model.zoo.cells.getVisitorsSpot());
	}
	
	@Override
	public void onPassivate() {
		Cupidpig cupidpig = findCupidpig();
		if (cupidpig != null) {
			evictCupidpig(cupidpig);
		}
	}
	
	@Override
	public void load(DataIO io, byte version) {
		// Reads nothing from io. A fresh pig is placed on a random character cell and started on
		// zooLoadEnd.
		final ZooCell cell = model.zoo.cells.getRandomCharacterCell();
		createCupidpig(cell);
	}
	
	@Override
	public void onActivate() {
		Cupidpig cupidpig = createCupidpig(null);
		updateCupidpigBubble();
		// Since nextActionTime is 0, this first update starts an action.
		updateCupidpig(cupidpig);
	}

}
