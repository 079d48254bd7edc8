package lorvario.common.gdx.api.view.state;

public class ViewState<V> {
}
