package lorvario.common.gdx.api.unitview.model;

public class UnitView extends lorvario.util.lang.BindableImpl<lorvario.common.api.unit.Unit> {}

