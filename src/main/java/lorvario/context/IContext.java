/*
 * Bean context interface. Among the shown callers, BeanTreeHtmlAdapter looks beans up with
 * findBean and treats null as a bean not yet created, while InvokerHtmlAdapter uses getBean.
 */
package lorvario.context;

import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEventManager;
import lorvario.util.text.TextParser;

/**
 * Bean context: creates, holds and wires beans by type.
 */
public interface IContext
{
	<T> T getBean(Class<T> type);

	<T> T findBean(Class<T> type);

	boolean containsBean(Class<?> type);

	boolean isSingleton(Object bean);

	void registerBean(Class<?> type, Object bean);

	void registerBean(Object bean);

	<T> T getValue(Class<T> type, String source);

	TextParser getValueParser(Class<?> type);

	void registerValueParser(TextParser valueParser);

	<T> Callable.CR<T> typeFactory(Class<T> type);

	PayloadEventManager getEvents();

	void destroy();

	boolean isDestroying();
}
