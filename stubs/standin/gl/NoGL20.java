package standin.gl;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Renderer stand-in: libGDX's headless backend has no GL, so this GL20 draws nothing; every call
 * does nothing and answers 0, false or null.
 */
public final class NoGL20 {

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						Class<?> type = method.getReturnType();
						return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
					}
				});
	}
}
