package lorvario.util.net.http;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

public interface HttpRequest {
	String get(String name);

	<T> T get(Class<T> type, String name);

	<T> T get(Class<T> type, String name, T def);

	String getCmd();

	int getHashCode();

	<T> T getByHash(Iterable<T> items);

	String getHeader(String name);

	Map<String, String> getHeaders();

	InputStream getInputStream();

	int getInt(String name);

	int getInt(String name, int def);

	Integer getInteger(String name);

	String getMethod();

	String getParameter(String name);

	<T> T getParameter(String name, Class<T> type);

	List<String> getParameterValues(String name);

	Map<String, Object> getParameters();

	URI getUri();

	boolean isAjax();

	boolean isPost();

	Iterable<String> parameterNames();

	void process(HttpProcessor[] processors);

	/**
	 * Calls the target's public no-argument method named by the cmd parameter, if it has one.
	 */
	void reflectionMethodByCommandExec(Object target);

	/**
	 * Sets the target's fields named by parameters; values that do not parse are skipped.
	 */
	void injectParametersSafe(Object target);
}
