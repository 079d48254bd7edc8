package lorvario.util.lang;

/**
 * A name with its stored hash.
 */
public class NameHash {

	public String name;

	public int hash;
}
