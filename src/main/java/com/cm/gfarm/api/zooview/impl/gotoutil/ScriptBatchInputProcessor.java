/*
 * Routes input for a running script batch through an InputInterceptorGroup and decides which hit
 * actors still receive input. On bind, the group goes onto the tutorial stage if there is one.
 * Otherwise it takes the screen view's place in the view's parent and adopts the view, or it goes
 * onto the screen's stage when the view has no parent. Unbind undoes whichever of these happened.
 * actorHit, registered as a hit filter, accepts only a fixed set of actors.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputInterceptorGroup;
import com.badlogic.gdx.scenes.scene2d.InputInterceptorGroup.ActorHitFilter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;

public class ScriptBatchInputProcessor extends BindableImpl<ScriptBatchRuntime> implements ActorHitFilter {

	private final InputInterceptorGroup inputInterceptorGroup = new InputInterceptorGroup();
	private Group screenParentActor;
	/**
	 * Index the view had in screenParentActor; unbind puts the view back at this index.
	 */
	private int positionInScreenParentActor;

	@Override
	public void onBind(ScriptBatchRuntime model) {
		super.onBind(model);

		Stage stage = model.scriptsExecutor.zooViewApi.getTutorialStage();
		if (stage != null) {
			inputInterceptorGroup.putToStage(stage);
		} else {
			Screen screen = model.scriptsExecutor.screenApi.getScreen();
			Actor view = screen.getView();

			if (view.getParent() != null) {
				screenParentActor = view.getParent();
				Array<Actor> actors = screenParentActor.getChildren();
				positionInScreenParentActor = actors.indexOf(view, true);
				// The group is inserted at the view's index first; adding the view to the group
				// then detaches it from screenParentActor, because scene2d reparents on addActor,
				// so the group ends up exactly where the view was.
				screenParentActor.addActorAt(positionInScreenParentActor, inputInterceptorGroup);
				inputInterceptorGroup.addActor(view);
			} else {
				inputInterceptorGroup.putToStage(screen.getStage());
			}

		}

		inputInterceptorGroup.addActorHitFilter(this);
	}

	@Override
	public void onUnbind(ScriptBatchRuntime model) {
		super.onUnbind(model);

		inputInterceptorGroup.clearActorHitFilters();
		// The stage branches never add a child, so an empty group only has to leave the stage.
		if (inputInterceptorGroup.getChildren().size == 0) {
			inputInterceptorGroup.removeFromStage();
			return;
		}
		// expected exactly one actor having been put as single child (Screen.getView()).
		Actor v = inputInterceptorGroup.getChildren().get(0);
		if (screenParentActor != null) {
			// Re-adding v takes it out of the group and inserts it at its old index, pushing the
			// group one place later just before the group is removed.
			screenParentActor.addActorAt(positionInScreenParentActor, v);
			screenParentActor.removeActor(inputInterceptorGroup);
			screenParentActor = null;
		} else {
			inputInterceptorGroup.removeFromStage();
		}
	}

	public void addActorHitFilter(ActorHitFilter v) {
		// Removing and re-adding this processor keeps it registered after v each time a filter is
		// added.
		inputInterceptorGroup.removeActorHitFilter(this);
		inputInterceptorGroup.addActorHitFilter(v);
		inputInterceptorGroup.addActorHitFilter(this);
	}

	public void removeActorHitFilter(ActorHitFilter v) {
		inputInterceptorGroup.removeActorHitFilter(v);
	}

	@Override
	public boolean actorHit(Actor actor, Holder<Actor> result, float x, float y, boolean touchable) {
		// Each accepted actor is written to result and true is returned; the name lookups below
		// run again on every hit.
		if (actor == model.scriptsExecutor.eventsInterceptor.glassPaneActor) {
			result.set(actor);
			return true;
		}
		Actor debugActor = model.scriptsExecutor.actorPathParser.findActorByName(model.scriptsExecutor.getZoo(), "ZooDebugControl");
		if (debugActor == actor || ActorHelper.isAncestor(actor, debugActor)) {
			result.set(actor);
			return true;
		}
		Actor tutorialActor = model.scriptsExecutor.actorPathParser.findActorByName(model.scriptsExecutor.getZoo(), "tutorialView");
		if (tutorialActor == actor || ActorHelper.isAncestor(actor, tutorialActor)) {
			result.set(actor);
			return true;
		}
		Actor exitGameDialogActor = model.scriptsExecutor.actorPathParser.findActorByName(model.scriptsExecutor.getZoo(), "ExitGameDialogDialog");
		if (exitGameDialogActor == actor || ActorHelper.isAncestor(actor, exitGameDialogActor)) {
			result.set(actor);
			return true;
		}
		Actor termsPolicyDialogActor = model.scriptsExecutor.actorPathParser.findActorByName(model.scriptsExecutor.getZoo(), "TermsPolicyViewDialog");
		if (termsPolicyDialogActor == actor || ActorHelper.isAncestor(actor, termsPolicyDialogActor)) {
			result.set(actor);
			return true;
		}

		// Any other actor is not accepted by this filter.
		return false;
	}

}
