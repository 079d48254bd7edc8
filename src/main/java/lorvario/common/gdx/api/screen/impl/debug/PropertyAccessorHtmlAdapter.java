/*
 * Writes an HTML table with one numbered row per entry of the shared PropertyAccessor cache,
 * walking the cache while holding the PropertyAccessor class monitor.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import java.io.IOException;

import lorvario.util.html.HtmlAdapter;
import lorvario.util.reflect.PropertyAccessor;

/**
 * The property accessors made so far, with how each reaches its property.
 */
public class PropertyAccessorHtmlAdapter extends HtmlAdapter {

	@Override
	public void processResponse() throws IOException {
		html.tableHeader("#", "type", "property", "field", "getter", "setter");
		synchronized (PropertyAccessor.class) {
			for (PropertyAccessor a : PropertyAccessor.cache.values()) {
				html.tr().tdRowNum().td(a.type.getName()).td(a.name).td(a.field).td(a.getter).td(a.setter).endTr();
			}
		}
		html.endTable();
	}
}
