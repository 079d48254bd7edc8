/*
 * Tests RegistryImpl with listeners and a comparator, RegistryMapImpl keyed by IdAware ids, a
 * pooled registry and map giving their elements back to a FastPool, and RegistryAdapter keeping
 * one bound client per element. Recorder logs each listener call as event, element, index and the
 * registry size at the time of the call. The size in each expected entry shows whether the call
 * came before or after the change.
 */
package lorvario.util.lang.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import lorvario.common.api.pool.model.FastPool;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public class RegistryTest {

	static class Recorder extends RegistryListener.Adapter<String> {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void beforeAdd(RegistryView<String> registry, String element, int index) {
			calls.add("beforeAdd " + element + " " + index + " " + registry.size());
		}

		@Override
		public void afterAdd(RegistryView<String> registry, String element, int index) {
			calls.add("afterAdd " + element + " " + index + " " + registry.size());
		}

		@Override
		public void beforeRemove(RegistryView<String> registry, String element, int index) {
			calls.add("beforeRemove " + element + " " + index + " " + registry.size());
		}

		@Override
		public void afterRemove(RegistryView<String> registry, String element, int index) {
			calls.add("afterRemove " + element + " " + index + " " + registry.size());
		}
	}

	static class Item implements IdAware<String> {
		final String id;

		Item(String id) {
			this.id = id;
		}

		@Override
		public String getId() {
			return id;
		}
	}

	static class ItemView extends Bindable.Impl<Item> {
	}

	@Test
	public void listenersHearAddRemoveAndClear() {
		Registry<String> registry = RegistryImpl.create();
		Recorder recorder = new Recorder();
		registry.addListener(recorder);
		registry.add("a");
		registry.add("b", 0);
		registry.remove("a");
		registry.add("c");
		registry.clear();
		assertEquals(0, registry.size());
		// b added at index 0 shifts a to index 1; clear removes from the last index down, so c
		// goes before b, each with its before and after call.
		assertEquals(Arrays.asList(
				"beforeAdd a 0 0", "afterAdd a 0 1",
				"beforeAdd b 0 1", "afterAdd b 0 2",
				"beforeRemove a 1 2", "afterRemove a 1 1",
				"beforeAdd c 1 1", "afterAdd c 1 2",
				"beforeRemove c 1 2", "afterRemove c 1 1",
				"beforeRemove b 0 1", "afterRemove b 0 0"), recorder.calls);

		registry.removeListener(recorder);
		registry.add("d");
		// After removeListener, adding d logs nothing, so the count stays at the twelve calls
		// above.
		assertEquals(12, recorder.calls.size());
	}

	@Test
	public void existingElementsReplayedAndComparatorOrders() {
		Registry<String> registry = RegistryImpl.create();
		registry.setComparator(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		registry.add("c");
		registry.add("a");
		registry.add("b");
		// The second "a" leaves no duplicate in the list below; findPrev of the first element is
		// null, with no wrap.
		registry.add("a", true);
		assertEquals(Arrays.asList("a", "b", "c"), registry.toList());
		assertEquals("b", registry.findNext("a"));
		assertNull(registry.findPrev("a"));

		Recorder recorder = new Recorder();
		registry.addListener(recorder, true);
		// addListener with true replays each existing element as an afterAdd in order, with the
		// size 3 throughout.
		assertEquals(Arrays.asList("afterAdd a 0 3", "afterAdd b 1 3", "afterAdd c 2 3"), recorder.calls);
	}

	@Test
	public void mapFindsElementsByKey() {
		RegistryMap<Item, String> map = RegistryMapImpl.createMap();
		Item a = new Item("a");
		map.add(a);
		map.add(new Item("b"));
		assertSame(a, map.findByKey("a"));
		// findByKey gives null for a missing key while getByKey throws, as the next test shows;
		// removeKeySafe returns null for a key no longer present.
		assertSame(a, map.getByKey("a"));
		assertNull(map.findByKey("x"));
		assertSame(a, map.removeKey("a"));
		assertFalse(map.containsKey("a"));
		assertEquals(1, map.size());
		assertNull(map.removeKeySafe("a"));
	}

	@Test(expected = RuntimeException.class)
	public void getByKeyFailsForMissingKey() {
		RegistryMap<Item, String> map = RegistryMapImpl.createMap();
		map.getByKey("x");
	}

	@Test
	public void pooledRegistriesClearedThroughTheirPoolHandEachElementOutOnce() {
		FastPool<Item> pool = FastPool.create(Item.class, new Callable.CR<Item>() {
			@Override
			public Item call() {
				return new Item("pooled");
			}
		});
		PooledRegistry<Item> registry = new PooledRegistry<Item>();
		registry.pool = pool;
		// Each registry takes an Item from the pool and gives it back once, so the pool ends
		// holding a single Item. The two gets then differ, where an Item given back twice would
		// come out as the same object.
		registry.add(registry.createElement());
		registry.clear(pool);
		PooledRegistryMap<Item, String> map = new PooledRegistryMap<Item, String>();
		map.pool = pool;
		map.add(map.createElement());
		map.removeAll(pool);
		assertEquals(1, pool.getSize());
		assertNotSame(pool.get(), pool.get());
	}

	@Test
	public void adapterKeepsOneBoundClientPerElement() {
		Registry<Item> items = RegistryImpl.create();
		Item a = new Item("a");
		items.add(a);
		final List<ItemView> disposed = new ArrayList<ItemView>();
		RegistryAdapter<Item, ItemView> adapter = new RegistryAdapter<Item, ItemView>();
		// The factory makes one view per item; the adapter binds it to its item, as
		// viewB.getModel() shows.
		adapter.elementAwareClientFactory = new Callable.CRP<ItemView, Item>() {
			@Override
			public ItemView call(Item item) {
				return new ItemView();
			}
		};
		adapter.clientDestructor = new Callable.CP<ItemView>() {
			@Override
			public void call(ItemView view) {
				disposed.add(view);
				// The destructor unbinds, so a removed element's view ends unbound.
				view.unbind();
			}
		};
		adapter.bind(items);
		Item b = new Item("b");
		items.add(b);
		// a, present before bind, and b, added after it, each have a client.
		assertEquals(2, adapter.clients().size());
		ItemView viewB = adapter.clients().getByKey(b);
		assertSame(b, viewB.getModel());

		items.remove(b);
		assertEquals(Arrays.asList(viewB), disposed);
		assertFalse(viewB.isBound());

		// unbind disposes the client left, a's view, so two have been disposed in all.
		adapter.unbind();
		assertEquals(0, adapter.clients().size());
		assertEquals(2, disposed.size());
	}
}
