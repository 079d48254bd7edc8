/*
 * Input filter that inverts its parent's blocking rules. The script's own target unit, obstacle or
 * statik is never blocked, and anything else is blocked exactly when the parent would let it
 * through.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Holder;

public class UnblockInputScriptExecutor extends BlockInputScriptExecutor {

	@Override
	public boolean blockInput(UnitView source) {
		Unit unit = findUnit();
		
		if (unit != null) {
			// Units are matched by reference rather than by instance.
			if (source.getModel().getRef() == unit.getRef())
				return false;
		}
		
		return !super.blockInput(source);
	}
	
	@Override
	public boolean blockInput(Obstacle obstacle) {
		Obstacle findObstacle = findObstacle();
		if (findObstacle != null) {
			if (obstacle == findObstacle) return false;
		}
		return !super.blockInput(obstacle);
	}
	
	@Override
	public boolean blockInput(Statik statik) {
		Statik findStatik = findStatik();
		if (findStatik != null) {
			if (statik == findStatik) return false;
		}
		return !super.blockInput(statik);
	}
	
	/**
	 * With allActors set, a hit on any actor is accepted. Otherwise hits are accepted on the
	 * target actor and on actors related to it through ActorHelper.isAncestor, and
	 * includeActorChildren decides whether the holder gets the hit actor or the target. With no
	 * target actor, and unless actorsOnly is set, hits on the unit view actor and its related
	 * actors are accepted.
	 */
	@Override
	public boolean actorHit(Actor actor, Holder<Actor> holder, float x, float y, boolean touchable) {
		if (model.allActors) {
			holder.set(actor);
			return true;
		} 
		
		if (this.actor != null) {
			if (this.actor == actor) {
				holder.set(actor);
				return true;
			} else if (ActorHelper.isAncestor(actor, this.actor)) {
				if (((UnblockInputScript) model).includeActorChildren) { 
					holder.set(actor);	
				} else {
					holder.set(this.actor);
				}
				
				return true;
			}
		} else if (!model.actorsOnly) {
			ZooView zooView = myBatch.scriptsExecutor.getModel();
			if (zooView.unitViewManager.getActor() == actor || ActorHelper.isAncestor(actor, zooView.unitViewManager.getActor())) {
				holder.set(actor);	
				return true;
			}
		}

		return false;
	}

}
