/*
 * Platform events, each carrying the PlatformApi as its payload.
 */
package lorvario.common.api.platform;

import lorvario.util.lang.event.PayloadEnum;

public enum PlatformEvent implements PayloadEnum {
	orientationChanged;

	@Override
	public Class<?> getPayloadType() {
		return PlatformApi.class;
	}
}
