package lorvario.common.gdx.api.screen;

public class DialogView<M, V> {
}
