package lorvario.common.gdx.api.screen;

public enum DialogManagerEventType {
}
