/*
 * Base for the apis: a GenericBean that can fetch beans from its context.
 */
package lorvario.common.api;

import lorvario.util.lang.GenericBean;

public abstract class AbstractApi extends GenericBean implements Api {

	public <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}
}
