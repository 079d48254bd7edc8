/*
 * Manages the zoo's characters: it creates their units, persists which types exist, tracks
 * per-type capacity and runs their behaviour loop. Each character alternates between a break spent
 * walking to random cells and a round of timed actions. When a walk ends, the zoo event handler
 * either starts another walk or starts an action. When an action task ends, actionEndCallback
 * tries the next action. A round draws actions without repeats and ends, starting a new break,
 * once the random animation check fails or no actions remain.
 */
package com.cm.gfarm.api.zoo.model.nyacharacters;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Capacity;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import java.util.HashMap;

import lorvario.common.api.unit.Unit;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class NyaCharacters extends ZooAdapter {

	@Autowired
	public VisitorApi visitorApi;

	@Info
	public LazyProxy<NyaCharactersInfo> info;

	/**
	 * Capacity for each info id, created lazily by getCapacity and incremented when a character is
	 * added.
	 */
	final HashMap<String, Capacity> capacities = new HashMap<String, Capacity>();
	/**
	 * Scratch list that executeAction reuses to hold the candidate action indices.
	 */
	final IntArray actions = new IntArray();
	
	final Callable.CP<Unit> actionEndCallback = new Callable.CP<Unit>() {
		@Override
		public void call(Unit unit) {
			NyaCharacter nyaCharacter = unit.get(NyaCharacter.class);
			executeAction(nyaCharacter);
		}
	};
	
	@Override
	public void save(DataIO io) {
		// Stores only each character's info id hash, not its position or action state. Loading
		// therefore recreates each character through addNyaCharacter with -1, -1.
		Array<NyaCharacter> list = model.unitManager.getComponents(NyaCharacter.class);
		io.writeSize(list);
		for (NyaCharacter object : list) {
			io.writeIdHash(object.info);
		}
	}
	
	@Override
	public void load(DataIO io) {
		int size = io.readSize();
		for (int i = 0; i < size; i++) {
			// Entries whose info cannot be resolved come back null and are skipped.
			NyaCharacterInfo info = io.readIdHashSafe(visitorApi.nyaCharacters);
			if (info != null) {
				addNyaCharacter(info);
			}
		}
	}
	
	public NyaCharacter addNyaCharacter(NyaCharacterInfo info, int x, int y) {
		// Coordinates outside the zoo bounds are replaced by a random cell from the character
		// target mask.
		if (!zoo.cells.getBounds().contains(x, y)) {
			ZooCell cell = zoo.cells.getCharacterTargetMask(null).getRandom(randomizer, true);
			x = cell.getX();
			y = cell.getY();
		}
		Unit unit = zoo.createUnit(info, x, y);
		Obj obj = unit.get(Obj.class);
		zoo.movables.addMovable(obj, info.velocity);
		NyaCharacter component = unit.addComponent(NyaCharacter.class);
		component.info = info;
		component.nyaCharacters = this;

		// The unit is added only after its components have been set up.
		unit.add();

		Capacity capacity = capacities.get(info.id);
		// Capacity is updated only if getCapacity has already created it. Otherwise getCapacity
		// counts the existing characters when it is first asked.
		if (capacity != null) {
			capacity.add(1);
		}

		fireEvent(ZooEventType.nyaCharacterAdded, component);
		save();
		
		// A new character starts with a break, which also sends it walking.
		scheduleBreak(component);
		
		return component;
	}

	public NyaCharacter addNyaCharacter(NyaCharacterInfo info) {
		return addNyaCharacter(info, -1, -1);
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case movablePathEnd:
			Movable movable = event.getPayload();
			// Only path ends of character units matter; void movables and other units are ignored.
			if (movable.isVoid()) {
				break;
			}
			NyaCharacter nyaCharacter = movable.find(NyaCharacter.class);
			if (nyaCharacter == null) {
				break;
			}
			// Once the break time has passed, the end of a walk starts an action round. Before
			// that, the character just walks to another random cell.
			if (getTimeValue() >= nyaCharacter.breakTime) {
				executeAction(nyaCharacter);
			} else {
				moveRandom(nyaCharacter);
			}
			break;
		}
	}

	void moveRandom(NyaCharacter character) {
		Movable movable = character.get(Movable.class);
		movable.moveToRandomCell();
	}
	
	void executeAction(NyaCharacter character) {
		// The first action of a round always plays. Later actions must pass a random check with
		// chance animationChances[count-1]; after two actions, for example, chances[1] is used.
		// Once the count exceeds the array length, the check is skipped and animate stays false,
		// which ends the round.
		boolean animate = character.executedActions.size == 0;
		if (!animate) {
			float animationChances[] = info.get().actionAnimationChances;
			int index = character.executedActions.size;
			if (index <= animationChances.length) {
				float chance = animationChances[index - 1];
				animate = randomizer.randomBoolean(chance);
			}
		}

		if (!animate) {
			scheduleBreak(character);
			return;
		}
		
		NyaCharacterInfo characterInfo = character.info;
		actions.clear();
		for (int i = 0; i < characterInfo.actionDurations.length; i++) {
			actions.add(i);
		}
		// Removes the actions already done this round, so each action plays at most once per
		// round.
		actions.removeAll(character.executedActions);
		if (actions.size == 0) {
			scheduleBreak(character);
			return;
		}
		int index = randomizer.randomInt(actions.size);
		int action = actions.get(index);
		float duration = characterInfo.actionDurations[action];
		// When the duration elapses, actionEndCallback calls executeAction again for the next
		// action.
		character.actionEndTask.scheduleAfter(actionEndCallback, duration);
		character.executedActions.add(action);
		character.action.setInt(action);
	}
	
	void scheduleBreak(NyaCharacter character) {
		NyaCharactersInfo charactersInfo = info.get();
		// The break ends after a random interval between the configured minimum and maximum,
		// measured from the current time value.
		character.breakTime = getTimeValue() + randomizer.randomFloat(charactersInfo.actionIntervalMin, charactersInfo.actionIntervalMax);
		// Clearing the executed actions resets the round, so the next round starts with a
		// guaranteed action.
		character.executedActions.clear();
		character.action.setInt(NyaCharacter.VOID_ACTION);
		moveRandom(character);
	}

	public Capacity getCapacity(NyaCharacterInfo info) {
		Capacity capacity = capacities.get(info.id);
		if (capacity == null) {
			capacity = new Capacity();
			capacities.put(info.id, capacity);

			// A maxAmount of 0 means the capacity has no limit.
			if (info.maxAmount == 0) {
				capacity.setUnlimited();
			} else {
				capacity.limit.setInt(info.maxAmount);
			}

			// The initial count is the number of existing characters holding this exact info
			// instance, compared by reference.
			Array<NyaCharacter> list = unitManager.getComponents(NyaCharacter.class);
			int count = 0;
			for (NyaCharacter object : list) {
				if (object.info == info) {
					count++;
				}
			}
			capacity.count.setInt(count);
		}
		return capacity;
	}


}
