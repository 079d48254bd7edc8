package lorvario.common.gdx.api.view.model;

public class ScrollAdapter extends ModelAwareGdxView<Object> {
}
