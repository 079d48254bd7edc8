package lorvario.common.gdx.util.actor;

public enum GestureType {
}
