/*
 * A widget group def for a layout table; it adds no fields.
 */
package lorvario.common.gdx.api.gdxlayout.model.table;

import lorvario.common.gdx.api.gdxlayout.model.WidgetGroupDef;

public class LayoutTableDef extends WidgetGroupDef {
}
