/*
 * MBooleanHolder whose listener list is a TestListeners, so listener operations on this holder get
 * logged.
 */
package lorvario.util.lang.value;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.Listeners;
import lorvario.util.lang.TestListeners;

public class MBooleanHolderTest extends MBooleanHolder {

	public MBooleanHolderTest() {
	}

	public MBooleanHolderTest(boolean value) {
		super(value);
	}

	@Override
	public Listeners<HolderListener<MBoolean>> getListeners() {
		// The first call creates the logging list and later calls reuse it.
		if (listeners == null) {
			listeners = new TestListeners<>();
		}
		return listeners;
	}

}
