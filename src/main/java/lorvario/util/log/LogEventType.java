/*
 * Declares the single log event type and binds it to LogEvent as its payload class.
 */
package lorvario.util.log;

import lorvario.util.lang.event.PayloadEnum;

public enum LogEventType implements PayloadEnum {

	log(LogEvent.class); 
	
	public final Class<?> payloadType;

	private LogEventType(Class<?> payloadType) {
		this.payloadType = payloadType;
	}
	
	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
