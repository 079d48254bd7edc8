package lorvario.common.gdx.api.view.model;

import lorvario.util.lang.event.PayloadEnum;

public enum RegistryScrollEvent implements PayloadEnum {

	afterBuildLayout;

	@Override
	public Class<?> getPayloadType() {
		return RegistryScrollAdapter.class;
	}
}
