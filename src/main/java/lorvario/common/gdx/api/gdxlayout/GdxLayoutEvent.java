package lorvario.common.gdx.api.gdxlayout;

public enum GdxLayoutEvent {
}
