package lorvario.context;

import lorvario.util.lang.event.PayloadEnum;

public enum ContextEvent implements PayloadEnum {

	/**
	 * Before a bean is instantiated; the payload is its class.
	 */
	beforeBeanCreate(Class.class),
	/**
	 * After the bean got its context, before init.
	 */
	afterCreateBean(Object.class),
	afterInitBean(Object.class),
	beforeDestroyBean(Object.class);

	public final Class<?> payloadType;

	ContextEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
