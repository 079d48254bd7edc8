package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.Holder;

/**
 * Group that adopts the stage root's children so every hit passes through the filters.
 */
public class InputInterceptorGroup extends Group {
	public interface ActorHitFilter {
		/**
		 * @param hit
		 *            actor hit (maybe null)
		 * @param replacementActor
		 *            use this actor instead of hit in case of the method will
		 *            return true
		 * @return true if the hit should be cancelled, and replacementActor
		 *         should be used
		 */
		boolean actorHit(Actor hit, Holder<Actor> replacementActor, float x, float y, boolean touchable);
	}

	private final Array<ActorHitFilter> actorHitFilters = new Array<ActorHitFilter>(4);
	private final Holder<Actor> replacementActor = new Holder.Impl<Actor>();

	public void putToStage(Stage stage) {
		Group root = stage.getRoot();
		Array<Actor> children = root.getChildren();
		// addActor takes the child out of root, so index 0 is always the next one.
		while (children.size > 0) {
			super.addActor(children.get(0));
		}
		root.addActor(this);
		// Touch focus is cancelled because the actors changed parent.
		stage.cancelTouchFocus();
	}

	public void removeFromStage() {
		Stage stage = getStage();
		if (stage == null) {
			return;
		}
		Group root = stage.getRoot();
		Array<Actor> children = getChildren();
		int i = children.size;
		// Walking backward while inserting at 0 keeps the original order ahead of other root
		// actors.
		while (--i >= 0) {
			root.addActorAt(0, children.get(i));
		}
		remove();
		stage.cancelTouchFocus();
	}

	public void addActorHitFilter(ActorHitFilter filter) {
		actorHitFilters.add(filter);
	}

	public void removeActorHitFilter(ActorHitFilter filter) {
		actorHitFilters.removeValue(filter, true);
	}

	public void clearActorHitFilters() {
		actorHitFilters.clear();
	}

	@Override
	public void clear() {
		super.clear();
		super.clearChildren();
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (!hasChildren()) {
			return null;
		}
		// Every child is hit-tested, topmost first, in its own coordinates.
		Actor hit = super.hit(x, y, touchable);
		// Newest filter first; the first returning true supplies the result, which may be null.
		for (int i = actorHitFilters.size - 1; i >= 0; i--) {
			ActorHitFilter filter = actorHitFilters.get(i);
			if (filter.actorHit(hit, replacementActor, x, y, touchable)) {
				return replacementActor.get();
			}
		}
		return hit;
	}
}
