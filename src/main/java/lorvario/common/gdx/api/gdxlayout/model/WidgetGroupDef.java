/*
 * A group def that adds a single pack flag for widget groups.
 */
package lorvario.common.gdx.api.gdxlayout.model;

public class WidgetGroupDef extends GroupDef {
	public boolean pack;
}
