package lorvario.common.gdx.api.view.model;

import lorvario.util.lang.registry.RegistryView;

public class RegistryScrollAdapter<M, V extends ModelAwareGdxView<M>> extends ModelAwareGdxView<RegistryView<M>> {

	public Class<V> viewType;
}
