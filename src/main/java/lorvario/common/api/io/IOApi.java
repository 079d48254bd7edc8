/*
 * Finds the BeanIO for a format and reads beans from locations.
 */
package lorvario.common.api.io;

public interface IOApi {
	BeanIO getBeanIO(String format);

	<T> T readBean(Class<T> type, String location, String format);

	<T> T readBean(Class<T> type, String location);
}
