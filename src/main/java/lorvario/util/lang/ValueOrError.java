package lorvario.util.lang;

/**
 * Result handed from one thread to another: getResult waits for a value or an error.
 */
public class ValueOrError<T> {

	T value;

	Throwable error;

	boolean done;

	public static <T> ValueOrError<T> create() {
		return new ValueOrError<T>();
	}

	public synchronized void setValue(T value) {
		this.value = value;
		done = true;
		notifyAll();
	}

	public synchronized void setError(Throwable error) {
		this.error = error;
		done = true;
		notifyAll();
	}

	/**
	 * @return the value; an error is thrown as a RuntimeException
	 */
	public synchronized T getResult() {
		while (!done) {
			LangHelper.wait(this);
		}
		if (error != null) {
			LangHelper.handleRuntime(error);
		}
		return value;
	}
}
