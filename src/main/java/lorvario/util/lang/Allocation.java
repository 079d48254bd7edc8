package lorvario.util.lang;

/**
 * Where and when it was created: time, thread and stack, for debugging.
 */
public class Allocation {

	public final long timestamp = System.currentTimeMillis();

	public final String thread = Thread.currentThread().getName();

	final Throwable stack = new Throwable();

	public static Allocation $() {
		return new Allocation();
	}

	@Override
	public String toString() {
		return StringHelper.stackTrace(stack);
	}
}
