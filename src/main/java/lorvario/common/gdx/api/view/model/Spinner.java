package lorvario.common.gdx.api.view.model;

public class Spinner {
}
