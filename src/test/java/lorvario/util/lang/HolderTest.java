/*
 * Records each beforeSet and afterSet call a Holder makes as text, with the new value, the old
 * value and the holder's value at that moment. From that log the tests check the order of
 * notifications, a listener removed during a notification and a set made from inside a listener.
 */
package lorvario.util.lang;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HolderTest {

	final List<String> calls = new ArrayList<String>();

	class Recorder extends HolderListener.Adapter<String> {
		final String name;

		Recorder(String name) {
			this.name = name;
		}

		@Override
		public void beforeSet(HolderView<String> holder, String newValue, String oldValue) {
			calls.add(name + " before " + newValue + " " + oldValue + " " + holder.get());
		}

		@Override
		public void afterSet(HolderView<String> holder, String newValue, String oldValue) {
			calls.add(name + " after " + newValue + " " + oldValue + " " + holder.get());
		}
	}

	@Test
	public void listenersAreToldBeforeAndAfterEachChange() {
		Holder<String> h = Holder.Impl.create("a");
		// with notify, the current value is told at once
		h.addListener(new Recorder("l"), true);
		// The addListener with notify above already sent afterSet with "a" as new and null as old;
		// this set sends before then after, and the repeated set("b") sends nothing, as the value
		// is unchanged.
		h.set("b");
		h.set("b");
		h.setNull();
		assertEquals(List.of("l after a null a", "l before b a a", "l after b a b", "l before null b b", "l after null b null"), calls);
	}

	@Test
	public void listenerRemovedDuringNotificationIsSkipped() {
		final Holder<String> h = Holder.Impl.create();
		final Recorder second = new Recorder("second");
		h.addListener(new HolderListener.Adapter<String>() {
			@Override
			public void afterSet(HolderView<String> holder, String newValue, String oldValue) {
				// Both listeners are removed in the first listener's afterSet; second already had
				// its beforeSet but must get no afterSet.
				h.removeListener(this);
				h.removeListener(second);
			}
		});
		h.addListener(second);
		h.set("x");
		assertEquals(List.of("second before x null null"), calls);
		assertEquals(0, h.getListeners().size());
	}

	@Test
	public void setInsideANotificationNotifiesAllListenersOfBoth() {
		final Holder<String> h = Holder.Impl.create("a");
		h.addListener(new HolderListener.Adapter<String>() {
			@Override
			public void afterSet(HolderView<String> holder, String newValue, String oldValue) {
				if ("b".equals(newValue)) {
					h.set("c");
				}
			}
		});
		h.addListener(new Recorder("r"));
		h.set("b");
		// The nested set("c") runs all of its notifications before the outer afterSet of b reaches
		// r, which by then sees the holder at c.
		assertEquals(List.of("r before b a a", "r before c b b", "r after c b c", "r after b a c"), calls);
	}
}
