package lorvario.common.gdx.util.debug;

import java.io.IOException;
import java.lang.reflect.Method;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.html.HtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.reflect.ReflectHelper;

/**
 * Calls the method without parameters named "method" on the context bean of the class "type", on
 * the gdx thread, and shows what it returned.
 */
public class InvokerHtmlAdapter extends HtmlAdapter {

	@Override
	public void render() throws IOException {
		String type = get("type");
		String name = get("method");
		if (type == null || name == null) {
			html.p("parameters: type, method");
			return;
		}
		final Object bean = context.getBean(ReflectHelper.getClass(type));
		final Method method = ReflectHelper.findMethod(bean, name, 0);
		validate(method != null, "Method not found: %s.%s()", type, name);
		Object result = GdxHelper.runInUIAndWait(new Callable.CR<Object>() {

			@Override
			public Object call() {
				return ReflectHelper.invokeQuiet(method, bean);
			}
		});
		html.pre(String.valueOf(result));
	}
}
