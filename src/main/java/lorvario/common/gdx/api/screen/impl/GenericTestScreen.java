package lorvario.common.gdx.api.screen.impl;

import lorvario.common.gdx.api.screen.Screen;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.reflect.ReflectHelper;

/**
 * A screen to try one part; ScreenHtmlAdapter opens it with the class it tries as "type".
 */
public class GenericTestScreen extends Screen {

	public static final String PARAM_TYPE = "type";

	protected <T> Class<T> getParamType(Attributes params) {
		String type = params.get(PARAM_TYPE);
		return type == null ? null : ReflectHelper.<T> getClass(type);
	}
}
