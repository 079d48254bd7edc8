package lorvario.common.gdx.util;

import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;

/**
 * Accepts actors by name; no name accepts all.
 */
public class ActorFilter implements Filter<Actor> {

	public String name;

	@Override
	public boolean accept(Actor actor) {
		return name == null || name.equals(actor.getName());
	}

	/**
	 * The first accepted actor of the tree, depth first, root included.
	 */
	public Actor findFirstInTree(Actor root) {
		final Actor[] result = new Actor[1];
		ActorHelper.traverse(root, new Callable.CRP<Boolean, Actor>() {

			@Override
			public Boolean call(Actor actor) {
				if (accept(actor)) {
					result[0] = actor;
					return true;
				}
				return false;
			}
		});
		return result[0];
	}

	public void reset() {
		name = null;
	}
}
