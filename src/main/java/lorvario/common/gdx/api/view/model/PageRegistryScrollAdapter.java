package lorvario.common.gdx.api.view.model;

public class PageRegistryScrollAdapter<M, V extends ModelAwareGdxView<M>> extends RegistryScrollAdapter<M, V> {
}
