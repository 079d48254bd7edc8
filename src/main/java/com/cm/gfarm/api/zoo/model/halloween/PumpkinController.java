/*
 * Runs the event's pumpkin character. activate or load creates a pumpkin unit and sends it walking
 * to a random cell near the scarecrow, or anywhere if there is no scarecrow. Each path end and
 * each action end calls updatePumpkin, a small state machine: walk becomes action once
 * nextActionTime has passed, action becomes walk with a new random delay, and leave ends in
 * removal at the visitors' spot. passivate sends the pumpkin back to the visitors' spot. A
 * low-priority tap opens the Halloween view, and the attention holder together with zoo visiting
 * decides whether its bubble shows.
 */
package com.cm.gfarm.api.zoo.model.halloween;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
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
import lorvario.util.math.RectInt;

public class PumpkinController extends HalloweenAdapter {

	final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {
		public void call(Movable movable, MovableEventType type) {
			// Only movablePathEnd is handled; other movable events are ignored.
			switch (type) {
			case movablePathEnd:
				Pumpkin pumpkin = movable.get(Pumpkin.class);
				updatePumpkin(pumpkin);
				break;
			}
		}
	};

	final Callable.CRP2<Boolean, Obj, Boolean> pumpkinTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
		@Override
		public Boolean call(Obj obj, Boolean highPriority) {
			Boolean result;
			// A high-priority tap is declined with FALSE and does nothing; any other tap opens the
			// Halloween view and returns TRUE.
			if (highPriority) {
				result = Boolean.FALSE;
			} else {
				model.show();
				result = Boolean.TRUE;
			}
			return result;
		}
	};

	final Callable.CP<Unit> pumpkinActionEndCallback = new Callable.CP<Unit>() {
		public void call(Unit unit) {
			Pumpkin pumpkin = unit.get(Pumpkin.class);
			updatePumpkin(pumpkin);
		}
	};

	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent e) {
		ZooEventType type = (ZooEventType) e.getType();
		// Events are ignored while the controller is not bound.
		if (!isBound()) {
			return;
		}
		switch (type) {
		case movableBuildOnTop: {
			Movable movable = (Movable)e.getPayload();
			Pumpkin pumpkin = movable.find(Pumpkin.class);
			if (pumpkin != null) {
				// When something is built on top of the pumpkin, the pumpkin is teleported to a
				// reachable cell found from its own cell and the visitors' spot, and its state
				// machine is run again.
				ZooCell targetCell = model.zoo.sectors.findClosestReachableCell(movable.cell, model.zoo.cells.getVisitorsSpot()); 
				assert targetCell != null;
				movable.teleportTo(targetCell);
				updatePumpkin(pumpkin);
			}
			break;
		}
		}
	}

	@BindMethodHolder(@Bind("attention"))
	public void onAttentionUpdate() {
		updatePumpkinBubble();
	}

	void updatePumpkinBubble() {
		// The bubble shows only when the zoo is not in visiting mode and attention is true.
		boolean visible = !model.zoo.isVisiting() && model.attention.getBoolean();
		Pumpkin pumpkin = findPumpkin();
		if (pumpkin != null) {
			Bubble.setSafe(visible, eventInfo.pumpkinBubbleId, pumpkin);
		}
	}

	Pumpkin createPumpkin(ZooCell cell) {
		Zoo zoo = model.zoo;
		if (log.isDebugEnabled()) {
			log.debug("createPumpkin");
		}
		// A null cell means spawning at the visitors' spot, as activate does; load passes a random
		// character cell instead.
		if (cell == null) {
			cell = zoo.cells.getVisitorsSpot();
		}
		VisitorInfo pumpkinInfo = getPumpkinInfo();
		Unit unit = zoo.createUnit(pumpkinInfo, cell.x, cell.y);
		Obj obj = unit.get(Obj.class);
		obj.tapHandler = pumpkinTapHandler;
		Pumpkin pumpkin = unit.addComponent(Pumpkin.class);
		pumpkin.info = pumpkinInfo;
		pumpkin.state.set(PumpkinState.walk);
		Movable movable = zoo.movables.addMovable(obj, pumpkinInfo.velocity);
		// This controller makes each path end drive updatePumpkin.
		movable.controller = movableController;
		unit.add();
		movePumpkin(pumpkin);
		updatePumpkinBubble();
		return pumpkin;
	}

	public VisitorInfo getPumpkinInfo() {
		return model.zoo.visitors.visitorApi.visitors.getById(eventInfo.pumpkinVisitorId);
	}

	void updatePumpkin(Pumpkin pumpkin) {
		float time = pumpkin.getUnit().getTime();
		PumpkinState state = pumpkin.state.get();
		
		switch(state){
		
		case walk:{
			// A freshly created pumpkin has nextActionTime 0, so its first path end starts an
			// action; after that, path ends before the drawn time keep it walking.
			if (time >= pumpkin.nextActionTime) {
				pumpkinAction(pumpkin);
			}else{
				movePumpkin(pumpkin);
			}
			break;
		}
		
		case action:{
			// At time 100 with a drawn interval of 20, nextActionTime becomes 120, and walks that
			// end before 120 continue walking.
			pumpkin.nextActionTime = time + model.randomizer.randomFloat(eventInfo.pumpkinActionInterval);
			movePumpkin(pumpkin);
			break;
		}
		
		
		case leave:{
			Movable movable = pumpkin.get(Movable.class);
			ZooCell cell = movable.cell;
			// A leaving pumpkin is removed only once it stands on the visitors' spot; otherwise it
			// is sent there again.
			if (cell == model.zoo.cells.getVisitorsSpot()) {
				pumpkin.setRemoved();
			} else {
				evictPumpkin(pumpkin);
			}	
			break;
		}
				
		}				
	}

	private Pumpkin findPumpkin() {
		Array<Pumpkin> list = model.unitManager.getComponents(Pumpkin.class);
		// Only the first pumpkin component is used.
		return list.size == 0 ? null : list.get(0);
	}

	void pumpkinAction(Pumpkin pumpkin) {
		int actionIdCount = eventInfo.pumpkinActionIds.length;
		int prevActionIndex = LangHelper.indexOf(eventInfo.pumpkinActionIds, pumpkin.action);
		int index;
		// pick an action different from the previous one
		do {
			index = model.randomizer.randomInt(actionIdCount);
		} while (index == prevActionIndex && actionIdCount > 1);
		pumpkin.actionCount++;
		pumpkin.action = eventInfo.pumpkinActionIds[index];
		// Durations are matched to action ids by index.
		float duration = eventInfo.pumpkinActionDurations[index];
		// When the duration elapses, the callback runs updatePumpkin in the action state, which
		// starts walking again.
		pumpkin.task.scheduleAfter(pumpkinActionEndCallback, duration);
		updatePumpkinState(pumpkin, PumpkinState.action);
	}

	void updatePumpkinState(Pumpkin pumpkin, PumpkinState state) {
		pumpkin.state.set(state);
	}

	void movePumpkin(Pumpkin pumpkin) {
		Building building = model.findScarecrow();
		Movable movable = pumpkin.get(Movable.class);
		if(building == null){
			movable.moveToRandomCell();
		}else{
			// The shared scratch rectangle is the scarecrow's bounds grown by
			// pumpkinScarecrowRange, and it limits where the random walk may go.
			_rci.set(building.bounds);
			_rci.expand(eventInfo.pumpkinScarecrowRange);
			movable.moveToRandomCell(_rci);
		}
		// Because every move resets these, actionCount is 1 during an action and 0 while walking.
		pumpkin.action = null;
		pumpkin.actionCount = 0;
		updatePumpkinState(pumpkin, PumpkinState.walk);
	}
	
	void evictPumpkin(Pumpkin pumpkin) {
		Movable movable = pumpkin.get(Movable.class);
		updatePumpkinState(pumpkin, PumpkinState.leave);
		// The bubble is removed before the pumpkin heads to the visitors' spot.
		Bubble.removeSafe(null, pumpkin);
		movable.moveTo(model.zoo.cells.getVisitorsSpot());
	}

	
	private final RectInt _rci = new RectInt();

	@Override
	public void passivate() {
		Pumpkin pumpkin = findPumpkin();
		if (pumpkin != null) {
			evictPumpkin(pumpkin);
		}
	}

	@Override
	public void load(DataIO in, byte version) {
		// Nothing is read from the stream; a fresh pumpkin is created at a random character cell,
		// so no pumpkin state survives a reload.
		ZooCell cell = model.zoo.cells.getRandomCharacterCell();
		createPumpkin(cell);
	}

	@Override
	public void activate() {
		createPumpkin(null);
		updatePumpkinBubble();
	}

}
