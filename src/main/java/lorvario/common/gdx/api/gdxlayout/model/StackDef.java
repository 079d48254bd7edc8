/*
 * A widget group def for a stack; it adds no fields of its own.
 */
package lorvario.common.gdx.api.gdxlayout.model;

public class StackDef extends WidgetGroupDef {
}
