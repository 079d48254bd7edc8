/*
 * Base executor for scripts that act on a unit, statik or obstacle. It caches each resolved target
 * and copies every non-null one into the shared scripts executor as the last found value, where
 * later scripts can fall back on it. Each find method resolves in this order: the model's direct
 * target, then the cached field, then a parameter lookup in the zoo, then the shared last found
 * value. Only the unit is watched: a listener on it clears the references and ends the script when
 * the unit is removed.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.UnitBasedScript;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.Callable;

public abstract class UnitBasedScriptExecutor<U extends UnitBasedScript> extends ScriptExecutor<U> {

	private Obstacle obstacle;
	private Statik statik;
	private Unit unit;

	/**
	 * Runs when the tracked unit is removed. It clears the field, which also detaches this
	 * listener, and clears the shared last found unit so that findUnit in later scripts cannot
	 * fall back to a removed unit. Then it ends this script.
	 */
	private Callable.CP<Unit> unitRemoveListener = new Callable.CP<Unit>() {
		
		@Override
		public void call(Unit param) {
			setUnit(null);
			myBatch.scriptsExecutor.setLastFoundUnit(null);
	    	myBatch.scriptsExecutor.scriptExecutionComplete(UnitBasedScriptExecutor.this);
		}
	};
	
	
	@Override
	public boolean onStart() {
		setupFromModelTarget();
		
		return super.onStart();
	}


	/**
	 * The three checks are independent. A null or unmatched target sets nothing and leaves earlier
	 * cached values in place.
	 */
	public void setupFromModelTarget() {
		if (model.target instanceof Obstacle) {
			setObstacle((Obstacle) model.target);
		}
		if (model.target instanceof Unit) {
			setUnit((Unit) model.target);
		}
		if (model.target instanceof Statik) {
			setStatik((Statik) model.target);
		}
	}
	
	
	@Override
	public void onCleanUp() {
		// The setters write to the shared executor only for non-null values, so cleanup resets the
		// local fields but keeps the shared last found values. Setting the unit to null also
		// unregisters the remove listener.
		setUnit(null);
		setStatik(null);
		setObstacle(null);
	}

	/**
	 * Moves the remove listener from the old unit to the new one, so only the current unit holds
	 * it. Passing null only detaches it.
	 */
	protected void setUnit(Unit unit) {
		if (this.unit != null) {
			this.unit.removeListeners().remove(unitRemoveListener);
		}
		if (unit != null) {
			unit.removeListeners().add(unitRemoveListener);
			myBatch.scriptsExecutor.setLastFoundUnit(unit);
		}
		this.unit = unit;
	}

	protected void setStatik(Statik statik) {
		if (statik != null) {
			myBatch.scriptsExecutor.setLastFoundStatik(statik);
		}
		this.statik = statik;
	}

	protected void setObstacle(Obstacle obstacle) {
		if (obstacle != null) {
			myBatch.scriptsExecutor.setLastFoundObstacle(obstacle);
		}
		this.obstacle = obstacle;
	}

	
	/**
	 * Example: with no model target and no cached unit, a failed parameter search falls back to
	 * the last unit found by any script. That result, which may be null, is then cached and
	 * watched through setUnit.
	 */
	protected Unit findUnit() {
		setupFromModelTarget();
		if (unit != null) {
			return unit;
		}
		Unit unit = model.findUnitByParameters(myBatch.scriptsExecutor.getZoo());
		if (unit == null) {
			unit = myBatch.scriptsExecutor.getLastFoundUnit();
		}
		setUnit(unit);
		return unit;
	}

	/**
	 * Uses the same resolution order as findUnit, but registers no removal listener.
	 */
	protected Statik findStatik() {
		setupFromModelTarget();
		if (statik != null) {
			return statik;
		}
		Statik statik = model.findStatikByParameters(myBatch.scriptsExecutor.getZoo());
		if (statik == null) {
			statik = myBatch.scriptsExecutor.getLastFoundStatik();
		}
		setStatik(statik);
		return statik;
	}

	/**
	 * Uses the same resolution order as findUnit, but registers no removal listener.
	 */
	protected Obstacle findObstacle() {
		setupFromModelTarget();
		if (obstacle != null) {
			return obstacle;
		}
		Obstacle obstacle = model.findObstacleByParameters(myBatch.scriptsExecutor.getZoo());
		if (obstacle == null) {
			obstacle = myBatch.scriptsExecutor.getLastFoundObstacle();
		}
		setObstacle(obstacle);
		return obstacle;
	}
	
	/**
	 * Replaces the whole script list of the batch with the model's nounit scripts. Every current
	 * script is disposed before the list is cleared, then the nounit scripts are appended in
	 * order. When nounit is null or empty, the batch is left unchanged.
	 */
	protected void fallbackNoUnit() {
		if (model.nounit == null || model.nounit.size == 0) {
			return;
		}
		ScriptBatch batch = myBatch.getModel();
		for (int i = 0; i < batch.scripts.size; i++) {
			batch.scripts.get(i).dispose();
		}
		batch.scripts.clear();
		batch.scripts.addAll(model.nounit, 0, model.nounit.size);
	}	
	
}
