/*
 * Freezes or restores scene2d actions on the inherited actor. In freeze mode the actor's actions,
 * and with includeSubactors those of every descendant, are moved into frozenActions. In resume
 * mode, earlier finished pauseActions steps of the same batch hand their saved actions back.
 * Either way the step completes at once, and cleanup restores anything still frozen.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.cm.gfarm.api.zoo.model.scripts.PauseActionsScript;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptExecutor;

import java.util.Iterator;

public class PauseActionsScriptExecutor extends PositionableScriptExecutor<PauseActionsScript> {
	
	private ObjectMap<Actor, Array<Action>> frozenActions = new ObjectMap<Actor, Array<Action>>();

	@Override
	public boolean onStart() {
		super.onStart();
		if (model.resume) {
			// Walks finished steps from newest to oldest. With no actor set, every earlier
			// pauseActions step is resumed; otherwise only those that froze the same actor are.
			// The cast relies on pauseActions scripts being run by this class.
			for (int i = myBatch.finishedScriptExecutors.size - 1; i >= 0; i--) {
				ScriptExecutor<? extends Script> step = myBatch.finishedScriptExecutors.get(i);
				if (step.getModel().gettype() == ScriptParser.ScriptType.pauseActions) {
					PauseActionsScriptExecutor pauseActionsStep = (PauseActionsScriptExecutor) step;
					if (actor == null 
							|| pauseActionsStep.actor == actor) {
						pauseActionsStep.resumeActions();
					}
				}
			}
		} else {
			if (actor == null) {
				return false;
			}
			freezeActionsRecursively(actor);
		}
		myBatch.scriptsExecutor.scriptExecutionComplete(this);		
		return true;
	}
	
	private void freezeActionsRecursively(Actor actor) {
		if (actor.hasActions()) {
			// The actions are copied before clearing because clear empties the very array that
			// getActions returns.
			Array<Action> actions = new Array<Action>();
			actions.addAll(actor.getActions());
			frozenActions.put(actor, actions);		
			actor.getActions().clear();
		}
		if (model.includeSubactors && actor instanceof Group) {
			for (Actor subactor : ((Group) actor).getChildren()) {
				freezeActionsRecursively(subactor);
			}
		}
	}
	
	protected void resumeActions() {
		Iterator<ObjectMap.Entry<Actor, Array<Action>>> iterator = frozenActions.entries().iterator();
		while (iterator.hasNext()) {
			ObjectMap.Entry<Actor, Array<Action>> frozenActionsForActor = iterator.next();
			Actor actor = frozenActionsForActor.key;
			actor.getActions().addAll(frozenActionsForActor.value);
		}		
		// Clearing the map makes a second call a no-op, such as the one from onCleanUp after a
		// resume step.
		frozenActions.clear();
	}
	
	@Override
	public void onCleanUp() {
		super.onCleanUp();
		resumeActions();
	}

}
