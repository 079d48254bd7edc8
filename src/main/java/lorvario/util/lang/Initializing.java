package lorvario.util.lang;

/**
 * Bean that the context initializes after its properties are set and destroys with it.
 */
public interface Initializing {

	void init();

	void destroy();
}
