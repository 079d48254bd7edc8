/*
 * Cleanup step whose only action is asking the JVM for garbage collection.
 */
package lorvario.util.system;

public class GCMemoryCleaner extends AbstractMemoryCleanup {

	@Override
	public void cleanMemory() {
		System.gc();
	}
}
