package lorvario.common.gdx.api.gdxlayout.model;

/** what a layout's particle actor does once made */
public enum PlayerAction {
	play, loop
}
