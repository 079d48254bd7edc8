package lorvario.util.io.datastore;

import lorvario.util.lang.event.PayloadEnum;

/**
 * The payload is the store; its current* fields tell the entity while the event fires.
 */
public enum DataStoreEvent implements PayloadEnum {

	dataLoad(DataStore.class),

	dataSave(DataStore.class);

	public final Class<?> payloadType;

	private DataStoreEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
