package lorvario.util.lang;

/**
 * identity aware serializable entity
 */
@Deprecated
public interface SerializableEntity<P> extends IdAware<String> {

	Class<P> getPersistentType();

	/**
	 * Takes data of the type returned by getPersistentType; save produces the same type.
	 */
	void load(P data);

	P save();
}
