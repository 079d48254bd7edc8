package lorvario.common.gdx.api.gdxlayout.model;

public enum PlayerAction {
}
