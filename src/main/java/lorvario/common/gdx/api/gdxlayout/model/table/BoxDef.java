package lorvario.common.gdx.api.gdxlayout.model.table;

/**
 * A table whose children fill one row (HBoxDef) or one row each (VBoxDef).
 */
public class BoxDef extends TableDef {
}
