/*
 * Layout event types, each naming its payload class; LayoutCreated carries the LayoutApi that
 * fired it.
 */
package lorvario.common.api.layout;

import lorvario.util.lang.event.PayloadEnum;

public enum LayoutEvent implements PayloadEnum {

	LayoutCreated(LayoutApi.class);

	public final Class<?> payloadType;

	private LayoutEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
