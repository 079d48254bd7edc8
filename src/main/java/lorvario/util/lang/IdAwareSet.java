package lorvario.util.lang;

public interface IdAwareSet<E extends IdAware<String>> {

	/**
	 * @param hash
	 *            hash code of the id
	 */
	E getByIdHash(int hash);
}
