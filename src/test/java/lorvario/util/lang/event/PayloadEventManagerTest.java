/*
 * Tests GenericPayloadEventManager: listeners get each fired event with its type and payload,
 * locks drop events, and an executor that rejects the firing thread queues delivery.
 * PayloadEventRecorder notes the types fired while it is bound. The received list collects what
 * the shared listener is given.
 */
package lorvario.util.lang.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.util.lang.Callable;
import lorvario.util.lang.FilteredExecutor;

public class PayloadEventManagerTest {

	enum TestEvent implements PayloadEnum {
		started, stopped;

		@Override
		public Class<?> getPayloadType() {
			return String.class;
		}
	}

	final GenericPayloadEventManager<TestEvent> events = GenericPayloadEventManager.create(this);

	final List<PayloadEvent> received = new ArrayList<PayloadEvent>();

	final Callable.CP<PayloadEvent> listener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent e) {
			received.add(e);
		}
	};

	@Test
	public void listenersGetTypeAndPayloadUntilRemoved() {
		events.addListener(listener);
		events.fireEvent(TestEvent.started, "payload");
		assertEquals(1, received.size());
		TestEvent type = received.get(0).getType();
		// The payload is assigned to a String with no cast.
		String payload = received.get(0).getPayload();
		assertSame(TestEvent.started, type);
		assertEquals("payload", payload);
		assertTrue(received.get(0).is(TestEvent.started));

		events.removeListener(listener);
		events.fireEvent(TestEvent.stopped, "payload");
		assertEquals(1, received.size());
	}

	@Test
	public void lockedManagerDropsEvents() {
		events.addListener(listener);
		events.addLock(this);
		// The event fired while locked is dropped, not queued: after the lock is removed only
		// stopped is received.
		events.fireEvent(TestEvent.started, null);
		events.removeLock(this);
		// A second removeLock for the same owner must not throw.
		events.removeLock(this);
		events.fireEvent(TestEvent.stopped, null);
		assertEquals(1, received.size());
		assertSame(TestEvent.stopped, received.get(0).getType());
	}

	@Test
	public void eventsFromRejectedThreadGoThroughExecutor() {
		final boolean[] workingThread = { false };
		final List<Runnable> queued = new ArrayList<Runnable>();
		events.executor = new FilteredExecutor() {
			@Override
			public void execute(Runnable runnable) {
				queued.add(runnable);
			}

			@Override
			public boolean accept() {
				return workingThread[0];
			}
		};
		events.addListener(listener);
		events.fireEvent(TestEvent.started, "later");
		// accept() is false, so the event is handed to execute and not delivered; running the
		// queued Runnable later delivers it.
		assertTrue(received.isEmpty());
		workingThread[0] = true;
		queued.get(0).run();
		assertEquals("later", received.get(0).getPayload());
	}

	@Test
	public void recorderTellsTypesFiredWhileBound() {
		PayloadEventRecorder recorder = new PayloadEventRecorder();
		recorder.bind(events);
		events.fireEvent(TestEvent.started, null);
		recorder.unbind();
		events.fireEvent(TestEvent.stopped, null);
		// started was fired while bound and stopped after unbind; containsType with several types
		// is true when any of them was recorded, and clear forgets them all.
		assertTrue(recorder.containsType(TestEvent.stopped, TestEvent.started));
		assertFalse(recorder.containsType(TestEvent.stopped));
		recorder.clear();
		assertFalse(recorder.containsType(TestEvent.started));
	}
}
