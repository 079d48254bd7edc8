package lorvario.common.api.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.Callable;

public class PoolApiTest {

	static class Item implements Poolable {
		int value;

		@Override
		public void reset() {
			value = 0;
		}
	}

	@Test
	public void putObjectIsResetAndHandedOutAgain() {
		Pool<Item> pool = new PoolApi().createPool(Item.class, new Callable.CR<Item>() {
			@Override
			public Item call() {
				return new Item();
			}
		});
		Item item = pool.get();
		item.value = 5;
		pool.put(item);
		assertEquals(1, pool.getSize());
		Item again = pool.get();
		assertSame(item, again);
		assertEquals(0, again.value);
		assertNotSame(again, pool.get());
	}
}
