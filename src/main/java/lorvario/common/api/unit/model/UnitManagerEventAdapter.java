/*
 * Binds to a unit manager as its event listener, registering on bind and unregistering on unbind,
 * and forwards every event to onEvent with its type cast to T.
 */
package lorvario.common.api.unit.model;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEnum;

public class UnitManagerEventAdapter<T extends PayloadEnum> extends
		BindableImpl<UnitManager> implements UnitManagerEventListener {

	@Override
	protected void onBind(UnitManager value) {
		super.onBind(value);
		value.addEventListener(this);
	}

	/**
	 * Default empty implementation, override to listen for events registered.
	 */
	protected void onEvent(UnitManagerEvent event, T t) {

	}

	@Override
	@SuppressWarnings("unchecked")
	public void unitManagerEvent(UnitManager unitManager, UnitManagerEvent event) {
		// The cast to T is erased, so a type of another enum class fails only inside a subclass
		// override that uses T, not here.
		onEvent(event, (T) event.getType());
	}

	@Override
	protected void onUnbind(UnitManager value) {
		value.removeEventListener(this);
		super.onUnbind(value);
	}

}
