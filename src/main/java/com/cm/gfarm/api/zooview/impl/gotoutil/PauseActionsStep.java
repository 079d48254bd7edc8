/*
 * Freezes the scene2d actions of the step's actor, and optionally of its descendants, by moving
 * them into a per-step map. A later step of the same type with resume set gives them back. A
 * freezing step stays in the sequence's finished steps while it holds the actions. A resuming step
 * finds those steps, calls cleanUp on them and removes them, and this class's onCleanUp re-adds
 * the saved actions. Both kinds of step complete as soon as they start.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class PauseActionsStep extends PositionableStep {

    protected static final String PARAM_RESUME = "resume";
    protected static final String PARAM_INCLUDE_SUBACTORS = "includeSubactors";

    private boolean resume = false;
    private boolean includeSubactors = false;
    /**
     * Maps each actor to copies of the actions removed from it. It is filled when freezing and
     * emptied on cleanup.
     */
    private Map<Actor, Array<Action>> frozenActions = new HashMap<>();

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.pauseActions;
    }

    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model) {
        if (PARAM_RESUME.equals(paramName)) {
            resume = getBooleanValue(paramValue);
        } else if (PARAM_INCLUDE_SUBACTORS.equals(paramName)) {
            includeSubactors = getBooleanValue(paramValue);
        }
        return super.applyParameter(paramName, paramValue, model);
    }

    @Override
    public boolean onStart() {
        // The superclass result is not checked; only actor is consulted below.
        super.onStart();
        if (resume) {
            // Walks finishedSteps from the end so that removeIndex does not shift entries not yet
            // visited. A resume step without an actor releases every pause step; one with an actor
            // releases only steps that froze that same actor instance.
            for (int i = mySequence.finishedSteps.size - 1; i >= 0; i--) {
                GoToStep step = mySequence.finishedSteps.get(i);
                if (step.gettype() == GoToStepParser.GoToStepType.pauseActions) {
                    PauseActionsStep pauseActionsStep = (PauseActionsStep) step;
                    if (actor == null || pauseActionsStep.actor == actor) {
                        step.cleanUp();
                        mySequence.finishedSteps.removeIndex(i);
                    }
                }
            }
        } else {
            if (actor == null) {
                // Freezing needs a target. Without one the step fails and is not completed.
                return false;
            }
            freezeActionsRecursively(actor);
        }
        mySequence.goToUtil.stepComplete(this);
        return true;
    }

    private void freezeActionsRecursively(Actor actor) {
        if (actor.hasActions()) {
            Array<Action> actions = new Array<>();
            // The actions are copied before clearing, because clearing the actor's own list would
            // otherwise empty the saved array too.
            actions.addAll(actor.getActions());
            frozenActions.put(actor, actions);
            actor.getActions().clear();
        }
        // Descends only when includeSubactors is set, and each descendant that has actions gets
        // its own map entry.
        if (includeSubactors && actor instanceof Group) {
            for (Actor subactor : ((Group)actor).getChildren()) {
                freezeActionsRecursively(subactor);
            }
        }
    }

    @Override
    public void onCleanUp() {
        super.onCleanUp();
        resume = false;
        includeSubactors = false;
        for (Map.Entry<Actor, Array<Action>> frozenActionsForActor : frozenActions.entrySet()) {
            Actor actor = frozenActionsForActor.getKey();
            // Saved actions are appended to each actor's list, after any actions added since the
            // freeze.
            actor.getActions().addAll(frozenActionsForActor.getValue());
        }
        frozenActions.clear();
    }

}
