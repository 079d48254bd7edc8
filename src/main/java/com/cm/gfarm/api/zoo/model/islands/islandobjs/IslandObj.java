/*
 * Wraps an obstacle on an island with the interaction kind, the resource cost and the drop the
 * player gets when clearing it. An IslandObjs manager attaches it to an obstacle, and calls such
 * as select, unselect, interact, coverPartEnergy and dispose hand control back to that manager.
 * Objects without a manager ignore interact, unselect and dispose. The static comparators order
 * objects or obstacles by the precomputed distance2.
 */
package com.cm.gfarm.api.zoo.model.islands.islandobjs;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;

import java.util.Comparator;

import lorvario.common.gdx.api.screen.impl.debug.form.FormControl;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class IslandObj extends AbstractEntity implements Disposable {

	/**
	 * Null once the object is detached; checkManager relies on this.
	 */
	public transient IslandObjs manager;
	public transient Obstacle obstacle;
	public String instanceId;

	@FormControl
	public IslandObjInteractionType interaction;

	@FormControl
	public Array<ResourceAmount> cost;

	@FormControl
	public Array<ResourceAmount> drop;
	
	public boolean selected;

	/**
	 * Squared distance set by the caller before sorting with the comparators below.
	 */
	public transient float distance2;

	public static final Comparator<IslandObj> DISTANCE_COMPARATOR = new Comparator<IslandObj>() {

		@Override
		public int compare(IslandObj o1, IslandObj o2) {
			// The float difference is truncated to int, so gaps under 1 would read as equal;
			// signum restores the order, e.g. 0.4 vs 0.1 gives i = 0.3, ii = 0 and returns 1,
			// while 5.7 vs 2.0 returns 3.
			float i = o1.distance2 - o2.distance2;
			int ii = (int) i;
			return ii != 0 ? ii : (int) Math.signum(i);
		}

	};

	public static final Comparator<Obstacle> OBSTACLE_DISTANCE_COMPARATOR = new Comparator<Obstacle>() {

		@Override
		public int compare(Obstacle o1, Obstacle o2) {
			// Both obstacles must already carry an islandObj, since the comparison reads their
			// distance2.
			return DISTANCE_COMPARATOR.compare(o1.islandObj, o2.islandObj);
		}

	};

	@Override
	public void reset() {
		super.reset();
		
		manager = null;
		obstacle = null;
		instanceId = null;
		interaction = null;
		cost = null;
		drop = null;
		selected = false;
		distance2 = 0;
	}
	
	public String getUnitId() {
		return obstacle.info.id;
	}
	
	public boolean isUnitId(String id) {
		return StringHelper.equals(id, getUnitId());
	}

	public void select(boolean selected) {
		manager.select(this, selected);
	}

	/**
	 * Energy to clear the object: zero while the plant tree remove tutorial allows it, otherwise
	 * the obstacle's base energy, replaced by the first ENERGY entry in cost if there is one.
	 */
	public int getEnergy() {
		if (obstacle.obstacles.getZoo().tutor.isPlantTreeRemoveTutorAllowed()) {
			return 0;
		}

		int energy = obstacle.info.getEnergy();
		if (!LangHelper.isEmpty(cost)) {
			for (ResourceAmount ra : cost) {
				if (ra.resource == ResourceType.ENERGY) {
					energy = ra.amount.get();
					break;
				}
			}
		}

		return energy;
	}

	/**
	 * Spends part of the required energy: the remainder becomes the ENERGY cost, creating or
	 * updating that entry, e.g. required 10 and given 4 stores 6. If the given energy covers it
	 * all, nothing changes and false is returned.
	 */
	public boolean coverPartEnergy(int energy) {
		energy = getEnergy() - energy;
		if (energy > 0) {
			if (cost == null) {
				cost = LangHelper.array(new ResourceAmount[] {new ResourceAmount(ResourceType.ENERGY, energy)});
			}
			else {
				boolean processed = false;
				for (ResourceAmount ra : cost) {
					if (ra.resource == ResourceType.ENERGY) {
						ra.amount.set(energy);
						processed = true;
						break;
					}
				}
	
				if (!processed) {
					cost.add(new ResourceAmount(ResourceType.ENERGY, energy));
				}
			}

			// The manager clears selection, fires the partial remove event and saves.
			manager.coverPartEnergy(this);
			return true;
		}
		return false;
	}

	public void interact() {
		if (checkManager()) {
			return;
		}

		manager.zoo.islands.tom.interact(this);
	}

	public void unselect() {
		if (checkManager()) {
			return;
		}

		manager.unselect(this);
	}

	private boolean checkManager() {
		if (manager == null) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		if (checkManager()) {
			return;
		}

		manager.disposeIslandObj(this);
	}

}
