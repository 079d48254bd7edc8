package lorvario.util.lang.event;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;

/**
 * Records the types of the events fired while it is bound to a manager.
 */
public class PayloadEventRecorder extends Bindable.Impl<PayloadEventManager> implements Callable.CP<PayloadEvent> {

	final Array<PayloadEnum<?>> types = new Array<PayloadEnum<?>>();

	@Override
	protected void onBind(PayloadEventManager manager) {
		super.onBind(manager);
		manager.addListener(this);
	}

	@Override
	protected void onUnbind(PayloadEventManager manager) {
		manager.removeListener(this);
		super.onUnbind(manager);
	}

	@Override
	public void call(PayloadEvent event) {
		types.add(event.type);
	}

	/**
	 * @return true if an event of any of the types was recorded
	 */
	public boolean containsType(PayloadEnum<?>... types) {
		for (PayloadEnum<?> type : types) {
			if (this.types.contains(type, true)) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		types.clear();
	}
}
