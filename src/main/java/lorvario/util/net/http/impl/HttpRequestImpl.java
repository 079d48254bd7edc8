/*
 * Holds one parsed HTTP request: method, URI, protocol, headers, body bytes and a parameter map
 * whose values are a String, or a List of Strings once a name repeats. The readers return the
 * first value of a name and convert text through the parser registry. Reflective helpers build on
 * them: they pick an item by the hashCode parameter, call a method named by the cmd parameter, or
 * copy parameters into fields of the same name. process passes the request to each processor in
 * array order.
 */
package lorvario.util.net.http.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.text.DefaultTextParser;
import lorvario.util.text.TextParserRegistry;

public class HttpRequestImpl extends AbstractEntity implements HttpRequest {

	static ArrayList<String> emptyList = new ArrayList<String>();

	byte[] content;

	String method;

	URI uri;

	Map<String, String> headers = new HashMap<String, String>();
	Map<String, Object> parameters = new HashMap<String, Object>();

	String protocol = "HTTP/1.1";

	/**
	 * Stores a single value as a String; repeated names turn into a List of values.
	 */
	void addParameter(String name, String value) {
		// For example, adding "a"="1" stores "1", a second "a"="2" replaces it with the list
		// ["1","2"], and a third "a" is appended to that same list.
		Object current = parameters.get(name);

		if (current == null) {
			parameters.put(name, value);
		} else {
			if (current instanceof List) {
				((List) current).add(value);
			} else {
				List list = new ArrayList();
				parameters.put(name, list);
				list.add((String) current);
				list.add(value);
			}
		}
	}

	@Override
	public <T> T get(Class<T> type, String name, T def) {
		// A missing name returns def without parsing; when a name has several values, only the
		// first is converted.
		String s = get(name);
		if (s == null) {
			return def;
		} else {
			return TextParserRegistry.getValue(s, type);
		}
	}

	@Override
	public String get(String name) {
		Object v = parameters.get(name);
		if (v == null) {
			return null;
		} else {
			return v instanceof List ? (String) ((List) v).get(0) : (String) v;
		}
	}

	@Override
	public <T> T get(Class<T> type, String name) {
		return get(type, name, null);
	}

	@Override
	public Integer getInteger(String name) {
		return get(Integer.class, name, null);
	}

	@Override
	public <T> T getByHash(Iterable<T> items) {
		// The wanted hash comes from the hashCode parameter, which defaults to 0; null items are
		// skipped and the first item whose hashCode equals it is returned.
		int hash = getHashCode();
		for (T t : items) {
			if (t != null && t.hashCode() == hash) {
				return t;
			}
		}
		return null;
	}

	@Override
	public void reflectionMethodByCommandExec(Object target) {
		String cmd = getCmd();
		// With no cmd parameter nothing is looked up, and when no method is found nothing is
		// invoked.
		Method m = cmd == null ? null : ReflectHelper.findMethod(target, cmd, 0);
		if (m != null) {
			ReflectHelper.invokeQuiet(m, target);
		}
	}

	@Override
	public void injectParametersSafe(Object target) {
		// Walking up to the superclasses also fills inherited fields; each field is matched by its
		// exact name against the parameters, and static or final fields are left untouched.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String v = get(f.getName());
				if (v != null && !Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					try {
						f.setAccessible(true);
						f.set(target, TextParserRegistry.getValue(v, f.getType()));
					} catch (Exception e) {
						// a value that does not fit the field leaves it as it is
					}
				}
			}
		}
	}

	@Override
	public String getCmd() {
		return getParameter("cmd");
	}

	@Override
	public int getHashCode() {
		return getInt("hashCode", 0);
	}

	@Override
	public String getHeader(String name) {
		return headers.get(name);
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public InputStream getInputStream() {
		// Each call wraps the same bytes in a new stream, so every stream starts reading at the
		// first byte.
		return new ByteArrayInputStream(content);
	}

	@Override
	public int getInt(String name) {
		return getInt(name, 0);
	}

	@Override
	public int getInt(String name, int def) {
		// For example, getInt("page", 1) with no page parameter returns 1 without parsing
		// anything.
		return get(int.class, name, def);
	}

	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public <T> T getParameter(String name, Class<T> t) {
		String v = getParameter(name);
		if (v != null) {
			return DefaultTextParser.getInstance().getValue(v, t);
		}
		return null;
	}

	@Override
	public String getParameter(String name) {
		String v = null;
		Object p = parameters.get(name);
		// Unlike get(String), an empty list gives null here instead of failing on get(0).
		if (p instanceof String) {
			v = (String) p;
		} else if (p instanceof List) {
			List list = (List) p;
			if (!list.isEmpty()) {
				v = (String) list.get(0);
			}
		}
		return v;
	}

	@Override
	public List<String> getParameterValues(String name) {
		List list = null;

		Object p = parameters.get(name);
		if (p == null) {
			// A missing name gets the one static emptyList shared by every request, while a
			// repeated name gets the stored list itself rather than a copy made here.
			list = emptyList;
		} else {
			if (p instanceof List) {
				list = (List) p;
			} else {
				list = new ArrayList<String>(1);
				list.add((String) p);
			}
		}

		return list;
	}

	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public URI getUri() {
		return uri;
	}

	@Override
	public boolean isAjax() {
		return getHeader("X-Requested-With") != null;
	}

	@Override
	public boolean isPost() {
		return "POST".equalsIgnoreCase(method);
	}

	@Override
	public Iterable<String> parameterNames() {
		return parameters.keySet();
	}

	@Override
	public void process(HttpProcessor[] processors) {
		// A null array means no processor runs.
		if (processors != null)
			for (HttpProcessor p : processors) {
				p.processRequest(this);
			}
	}

}
