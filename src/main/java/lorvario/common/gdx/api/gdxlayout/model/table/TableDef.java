/*
 * A table def: an optional debug flag, cell defaults shared by its cells, its rows, and names of a
 * background patch, skin, style and drawable.
 */
package lorvario.common.gdx.api.gdxlayout.model.table;

import java.util.ArrayList;

import lorvario.common.gdx.api.gdxlayout.model.WidgetGroupDef;

public class TableDef extends WidgetGroupDef {
	public Boolean debug;
	public CellDef defaults;
	public ArrayList<RowDef> rows;
	public String backgroundPatch, skin, style, backgroundDrawable;
}
