package lorvario.common.gdx.api.gdxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.util.lang.event.PayloadEnum;
import lorvario.util.math.RectFloat;

public enum GdxLayoutEvent implements PayloadEnum<GdxLayoutEvent> {

	/** an actor was built; the GdxLayoutApi holds it and its def in eventActor and eventActorDef */
	actorLayoutCreated(GdxLayoutApi.class),

	/** listeners may change the screen bounds an actor is anchored to */
	beforeApplyingActorAnchors(ActorAnchorsPayload.class),

	afterApplyingActorAnchors(ActorAnchorsPayload.class);

	public final Class<?> payloadType;

	GdxLayoutEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}

	public static class ActorAnchorsPayload {
		public Actor actor;
		public final RectFloat screenBounds = new RectFloat();
	}
}
