package lorvario.util.lang;

/**
 * Gives the bean stored under a resource name.
 */
public interface BeanFactory {
	<T> T getBean(Class<T> type, String resource);
}
