package lorvario.common.gdx.api.view.model;

import lorvario.util.lang.event.PayloadEnum;

/**
 * payload: the {@link RegistryScrollAdapter}, whose eventModel or eventView names the subject.
 */
public enum RegistryScrollEvent implements PayloadEnum {

	/** eventModel is about to get a view */
	createViewBefore,
	/** eventView is created, not yet bound */
	viewCreated,
	/** eventView is put in the layout */
	viewAdded,
	/** eventView is about to leave */
	viewRemoveBegin,
	afterBuildLayout;

	@Override
	public Class<?> getPayloadType() {
		return RegistryScrollAdapter.class;
	}
}
