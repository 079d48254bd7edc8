/*
 * Writes an HTML section with one table row per registered pool, sorted by the name of each pool's
 * class. Each cell comes from a callback that switches on the column; total, used and useCount
 * exist only for debug pools, so other pools show "?" there.
 */
package lorvario.common.api.pool.model.debug;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlAdapter;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.HttpQuery;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryView;

public class PoolsHtmlAdapter extends HtmlAdapter {

	@Autowired
	PoolApi poolApi;

	@Override
	public void processResponse(HttpQuery query) throws IOException {
		HtmlWriter w = query.htmlWriter;
		w.h3("Pools");
		RegistryView<Pool<?>> pools = poolApi.pools();
		List<Pool<?>> list = pools.toList();
		// Class.getName gives the fully qualified name, so pools sort by package first.
		Collections.sort(list, new Comparator<Pool<?>>() {

			@Override
			public int compare(Pool<?> o1, Pool<?> o2) {
				return o1.getId().getName().compareTo(o2.getId().getName());
			}
		});
		writeTable(w, Columns.class, list,
				new Callable.CRP2<Object, Columns, Pool<?>>() {

					@Override
					public Object call(Columns col, Pool<?> value) {
						Object o = null;
						// Only debug pools keep used and total counts; for others this stays null
						// and selects the "?" cells.
						DebugPool<Object> debugPool = value instanceof DebugPool ? (DebugPool<Object>) value
								: null;
						switch (col) {
						case free:
							o = value.getSize();
							break;
						case total:
							o = debugPool == null ? "?" : debugPool
									.getTotalSize();
							break;
						case type:
							o = value.getId().getName();
							break;
						case name:
							o = value.getName();
							break;
						case used:
							o = debugPool == null ? "?" : debugPool
									.getUsedCount();
							break;
						case factory:
							o = value.getFactory();
							break;
						case useCount:
							o = debugPool == null ? "?" : debugPool.useCount;
							break;
						}
						return o;
					}
				});
	}

	/**
	 * Each constant has a matching case in the cell callback.
	 */
	enum Columns {
		type, name, factory, total, used, free, useCount
	}
}
