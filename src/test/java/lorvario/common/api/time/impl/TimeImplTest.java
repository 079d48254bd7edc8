package lorvario.common.api.time.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lorvario.common.api.time.model.Time;

/**
 * A listener that a listener before it removes in the same update (as a zoo unbound by the game's task
 * that starts a load on another thread) is not told.
 */
public class TimeImplTest {

	final TimeImpl time = new TimeImpl();

	final StringBuilder told = new StringBuilder();

	@Test
	public void aListenerRemovedDuringAnUpdateIsNotToldInIt() {
		final Time.Listener second = new Time.Listener() {
			@Override
			public void update(Time t) {
				told.append("second ");
			}
		};
		time.addListener(new Time.Listener() {
			@Override
			public void update(Time t) {
				told.append("first ");
				t.removeListener(second);
				t.removeListener(this);
			}
		});
		time.addListener(second);
		time.update(1);
		time.update(1);
		assertEquals("first ", told.toString());
	}
}
