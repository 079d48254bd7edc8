package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface SpinnerActorFactory {

	Actor createActor(Spinner spinner, int actorIndex);
}
