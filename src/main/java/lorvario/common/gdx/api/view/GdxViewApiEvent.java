package lorvario.common.gdx.api.view;

import lorvario.util.lang.event.PayloadEnum;

/**
 * payload: {@link GdxViewApi}; Show reads eventView and eventShow, Click reads clickActor.
 */
public enum GdxViewApiEvent implements PayloadEnum {

	Show, Click;

	@Override
	public Class<?> getPayloadType() {
		return GdxViewApi.class;
	}
}
