/*
 * A widget group def with optional pad and space values and a Dir alignment.
 */
package lorvario.common.gdx.api.gdxlayout.model;

import lorvario.util.math.Dir;

public class HorizontalGroupDef extends WidgetGroupDef {
	public Float pad, space;
	public Dir align;
}
