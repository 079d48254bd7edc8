/*
 * Declares the two events raised around loading info, each carrying a LoadInfoEvent payload, so
 * listeners can learn the payload type from the constant.
 */
package lorvario.common.api.info;

import lorvario.util.lang.event.PayloadEnum;

public enum InfoApiEvent implements PayloadEnum {
	loadInfoBegin(LoadInfoEvent.class),
	loadInfoEnd(LoadInfoEvent.class);
	
	/**
	 * Set once per constant by the constructor and returned unchanged by getPayloadType.
	 */
	public final Class<?> payloadType;
	
	InfoApiEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}
	
	@Override
	public Class<?> getPayloadType() {
		 return payloadType;
	}

}
