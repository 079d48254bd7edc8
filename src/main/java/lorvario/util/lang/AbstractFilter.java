package lorvario.util.lang;

/**
 * Filter with settings that reset() clears.
 */
public abstract class AbstractFilter<T> extends AbstractEntity implements Filter<T> {
}
