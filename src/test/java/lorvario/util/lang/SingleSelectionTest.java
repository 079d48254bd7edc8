/*
 * Tests SingleSelection bound to a registry of tabs, whose selected flags it keeps in step with
 * the current selection. It also tests the Lock a Lockable model holds while views are bound to
 * it. Each test starts with fresh tabs, registry and selection, as JUnit makes a new instance for
 * each test.
 */
package lorvario.util.lang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBooleanHolder;

public class SingleSelectionTest {

	static class Tab implements Selectible {
		final MBooleanHolder selected = new MBooleanHolder();

		@Override
		public MBooleanHolder getSelected() {
			return selected;
		}
	}

	final Tab a = new Tab(), b = new Tab(), c = new Tab();

	final RegistryImpl<Tab> tabs = RegistryImpl.create();

	final SingleSelection<Tab> selection = new SingleSelection<Tab>();

	@Test
	public void selectedFlagFollowsTheSelection() {
		tabs.addAll(new Tab[] { a, b });
		selection.bind(tabs);
		selection.select(a);
		selection.select(b);
		assertFalse(a.selected.getBoolean());
		assertTrue(b.selected.getBoolean());
		selection.selected.setNull();
		assertFalse(b.selected.getBoolean());
	}

	@Test
	public void removingTheSelectedKeepsOneSelectedWhenAsked() {
		tabs.addAll(new Tab[] { a, b, c });
		selection.avoidEmptySelected = true;
		selection.bind(tabs);
		// With avoidEmptySelected, binding selects the first tab; removing the selected tab
		// selects the next one, or the first when none follows.
		assertSame(a, selection.getSelectedValue());
		selection.select(b);
		tabs.remove(b);
		assertSame(c, selection.getSelectedValue());
		tabs.remove(c);
		assertSame(a, selection.getSelectedValue());
		selection.avoidEmptySelected = false;
		tabs.remove(a);
		// Once the flag is off, removing the last tab leaves no selection.
		assertNull(selection.getSelectedValue());
	}

	@Test
	public void nextAndPrevStopAtTheEndsUnlessLooping() {
		tabs.addAll(new Tab[] { a, b });
		selection.bind(tabs);
		selection.select(b);
		// At the last tab nextEnabled is false and selectNext does nothing until loop wraps it to
		// the first; selectPrev from the first then wraps to the last.
		assertFalse(selection.nextEnabled.getBoolean());
		selection.selectNext();
		assertSame(b, selection.getSelectedValue());
		selection.loop = true;
		selection.selectNext();
		assertSame(a, selection.getSelectedValue());
		selection.selectPrev();
		assertSame(b, selection.getSelectedValue());
	}

	static class Quest implements Lockable {
		final Lock lock = Lock.create(this);
		int unlocks;

		@Override
		public Lock getLock() {
			return lock;
		}

		@Override
		public void onUnlock() {
			unlocks++;
		}
	}

	@Test
	public void boundViewsLockTheirModelUntilTheLastUnbinds() {
		Quest q = new Quest();
		Bindable.Impl<Quest> v1 = new Bindable.Impl<Quest>(), v2 = new Bindable.Impl<Quest>();
		v1.bind(q);
		v2.bind(q);
		v1.unbind();
		// Each bind adds a lock; onUnlock runs once, when the last view unbinds.
		assertTrue(q.lock.isLocked());
		v2.unbind();
		assertFalse(q.lock.isLocked());
		assertTrue(q.unlocks == 1);
	}
}
