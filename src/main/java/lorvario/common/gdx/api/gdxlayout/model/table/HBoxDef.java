/*
 * The horizontal kind of BoxDef, with no fields of its own.
 */
package lorvario.common.gdx.api.gdxlayout.model.table;

public class HBoxDef extends BoxDef {
}
