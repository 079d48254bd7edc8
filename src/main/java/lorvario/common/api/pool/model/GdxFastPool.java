/*
 * Makes writes to a FastPool run on the libGDX thread. Each put and putAll override calls the
 * parent method directly when the caller is already on that thread. Otherwise it posts a Runnable
 * that calls the same override again later, and that call then passes the thread check. Writes
 * from other threads therefore return before the items are in the pool.
 */
package lorvario.common.api.pool.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.util.List;

import lorvario.common.gdx.util.GdxHelper;

public class GdxFastPool<T> extends FastPool<T> {
	@Override
	protected void _put(final T t) {
		if (GdxHelper.isGdxThread()) {
			super._put(t);
		} else {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					// Calls this override rather than super, so the thread check runs again when
					// the Runnable executes.
					_put(t);
				}
			});
		}
	}

	@Override
	public void putAll(final Array<T> items) {
		if (GdxHelper.isGdxThread()) {
			super.putAll(items);
		} else {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					// Calls this override again rather than super, so the parent putAll only ever
					// runs after the thread check passes.
					putAll(items);
				}
			});
		}
	}

	@Override
	public void putAll(final IntMap<T> items) {
		if (GdxHelper.isGdxThread()) {
			super.putAll(items);
		} else {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					putAll(items);
				}
			});
		}
	}

	@Override
	public void putAll(final Iterable<T> items) {
		if (GdxHelper.isGdxThread()) {
			super.putAll(items);
		} else {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					putAll(items);
				}
			});
		}
	}

	@Override
	public void putAll(final List<T> items) {
		if (GdxHelper.isGdxThread()) {
			super.putAll(items);
		} else {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					putAll(items);
				}
			});
		}
	}

	@Override
	public void putAll(final T[] items) {
		if (GdxHelper.isGdxThread()) {
			super.putAll(items);
		} else {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					putAll(items);
				}
			});
		}
	}
}
