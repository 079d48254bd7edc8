package lorvario.context.reflect.annot;

import lorvario.util.lang.GenericBean;

/**
 * Holds the programs a manager builds its program lists from.
 */
public abstract class AbstractAnnotationHandler<M extends AbstractAnnotationManager> extends GenericBean
{
	public M manager;

	public abstract void registerPrograms();
}
