package lorvario.common.gdx.api.screen;

import lorvario.util.lang.event.PayloadEnum;

public enum DialogManagerEventType implements PayloadEnum<DialogManagerEventType> {

	/** a dialog changed its state; payload is the DialogView */
	DialogUpdate,

	/** a dialog became hidden; payload is the DialogView */
	DialogHidden;

	@Override
	public Class<?> getPayloadType() {
		return DialogView.class;
	}
}
