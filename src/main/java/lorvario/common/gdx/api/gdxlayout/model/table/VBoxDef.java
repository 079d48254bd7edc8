package lorvario.common.gdx.api.gdxlayout.model.table;

public class VBoxDef extends BoxDef {
}
