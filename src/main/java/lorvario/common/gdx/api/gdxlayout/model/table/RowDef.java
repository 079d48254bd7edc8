/*
 * One table row, holding its cell defs in a list in order.
 */
package lorvario.common.gdx.api.gdxlayout.model.table;

import java.util.ArrayList;

public class RowDef {
	public ArrayList<CellDef> cells;
}
