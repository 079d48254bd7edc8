/*
 * Names the events Assets fires; each constant passes its payload class to the constructor, and
 * getPayloadType returns that class.
 */
package lorvario.common.gdx.assets;

import lorvario.util.lang.event.PayloadEnum;

public enum AssetsEvent implements PayloadEnum<AssetsEvent> {

	/**
	 * payload: the failed {@link AssetJob}
	 */
	jobFailed(AssetJob.class);

	public final Class<?> payloadType;

	private AssetsEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
