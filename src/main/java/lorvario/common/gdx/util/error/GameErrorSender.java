package lorvario.common.gdx.util.error;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import lorvario.util.lang.StringHelper;

/**
 * Handles the exceptions no thread caught: posts each stack trace as text to url, when set, then
 * hands the exception on to the handler that was there before.
 */
public class GameErrorSender implements Thread.UncaughtExceptionHandler {

	static GameErrorSender instance;

	public String url;

	Thread.UncaughtExceptionHandler next;

	/**
	 * Installs the sender once and returns it.
	 */
	public static synchronized GameErrorSender setup() {
		if (instance == null) {
			instance = new GameErrorSender();
			instance.next = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(instance);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		if (url != null && Gdx.net != null) {
			Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
			request.setUrl(url);
			request.setHeader("Content-Type", "text/plain; charset=utf-8");
			request.setContent(thread.getName() + StringHelper.EOL + StringHelper.getStackTrace(e));
			Gdx.net.sendHttpRequest(request, null);
		}
		if (next != null) {
			next.uncaughtException(thread, e);
		} else {
			// as the JVM does when no handler is set
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			e.printStackTrace();
		}
	}
}
