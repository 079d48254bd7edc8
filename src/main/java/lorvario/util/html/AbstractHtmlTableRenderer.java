package lorvario.util.html;

import java.lang.reflect.ParameterizedType;

import lorvario.util.lang.Callable;

/**
 * Writes rows as a table with a column for each constant of the columns enum. A cell value that
 * is a Callable.CP2 writes the cell itself.
 */
public abstract class AbstractHtmlTableRenderer<T, C extends Enum<C>> {

	/**
	 * Number of the row being rendered, from 1.
	 */
	public int rowNum;

	public abstract Object getValue(C column, T row);

	/**
	 * The columns enum given as the second type argument of the subclass.
	 */
	@SuppressWarnings("unchecked")
	public Class<C> getColumnsType() {
		return (Class<C>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
	}

	@SuppressWarnings("unchecked")
	public void render(HtmlWriter w, Iterable<? extends T> rows) {
		C[] cols = getColumnsType().getEnumConstants();
		w.tableHeader((Object[]) cols);
		rowNum = 0;
		for(T row : rows) {
			rowNum++;
			w.tr();
			for(C col : cols) {
				Object v = getValue(col, row);
				if(v instanceof Callable.CP2) {
					w.td();
					((Callable.CP2<T, HtmlWriter>) v).call(row, w);
					w.endTd();
				} else {
					w.td(v);
				}
			}
			w.endTr();
		}
		w.endTable();
	}
}
