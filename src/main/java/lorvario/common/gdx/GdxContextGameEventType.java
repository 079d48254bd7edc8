/*
 * Enumerates the lifecycle events a GdxContextGame publishes, from debug setup and configurator
 * loading through creation, resize and fatal failure; every constant declares GdxContextGame as
 * its payload type, and getPayloadType() reports it.
 */
package lorvario.common.gdx;

import lorvario.util.lang.event.PayloadEnum;

public enum GdxContextGameEventType implements PayloadEnum {

	debugSettingsSet(GdxContextGame.class),
	configuratorLoadBegin(GdxContextGame.class),
	configuratorLoadEnd(GdxContextGame.class),
	createBegin(GdxContextGame.class),
	createEnd(GdxContextGame.class),
	resize(GdxContextGame.class),
	/**
	 * failure creating context. Fatal error
	 * */
	failure(GdxContextGame.class);

	public final Class<?> payloadType;

	private GdxContextGameEventType(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}

}
