/*
 * Event kinds fired around BeanInfo.updateValue, each carrying the updated BeanInfo as payload,
 * whose class getPayloadType reports.
 */
package lorvario.util.reflect.bean;

import lorvario.util.lang.event.PayloadEnum;

public enum BeanInfoTreeEvent implements PayloadEnum {

	beanInfoUpdateAfter(BeanInfo.class),
	beanInfoUpdateBefore(BeanInfo.class),
	;
	
	public final Class<?> payloadType;
	
	private BeanInfoTreeEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}
	
	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
