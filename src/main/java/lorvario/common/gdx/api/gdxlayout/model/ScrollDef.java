/*
 * A group def that names the skin and style it takes from.
 */
package lorvario.common.gdx.api.gdxlayout.model;

public class ScrollDef extends GroupDef {
	public String skin, style;
}
