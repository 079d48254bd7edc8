package lorvario.context.reflect.annot.bind;

/**
 * Gets the model changes of its BindContext.
 */
public abstract class AbstractBindAdapter
{
	public BindContext ctx;

	public abstract void onBind(Object model);

	public abstract void onUnbind();
}
