package lorvario.context.reflect.annot;

import lorvario.util.lang.GenericBean;

/**
 * Processes the annotations of a bean after its creation.
 */
public abstract class AbstractAnnotationProgram extends GenericBean
{
	public abstract void process(Object o) throws Exception;

	public void onBeanDestroy(Object o)
	{
	}
}
