package lorvario.util.undo;

import lorvario.util.lang.event.PayloadEnum;

/**
 * Every event type carries an UndoManager as its payload, which getPayloadType reports.
 */
public enum UndoManagerEventType implements PayloadEnum {

	/**
	 * New action happened
	 */
	edit(UndoManager.class),

	/**
	 * Redo action was performed
	 */
	redo(UndoManager.class),

	/**
	 * Undo action was performed
	 */
	undo(UndoManager.class);

	public final Class<?> payloadType;

	private UndoManagerEventType(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}
}
