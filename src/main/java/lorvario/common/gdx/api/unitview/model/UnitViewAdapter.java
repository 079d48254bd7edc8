package lorvario.common.gdx.api.unitview.model;

public class UnitViewAdapter extends lorvario.util.lang.BindableImpl<UnitView> {}

