package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface SpinnerActorFactory {

	/**
	 * @return the next actor to enter the spinner, or null for none
	 */
	Actor createActor(Spinner spinner, int actorIndex);

	void disposeActor(Actor actor);
}
