package lorvario.util.lang;

public interface OutOfMemoryErrorHandler {

	void cleanMemory();
}
