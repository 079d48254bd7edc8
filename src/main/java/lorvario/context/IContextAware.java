/*
 * Lets an object be given an IContext through setContext.
 */
package lorvario.context;

public interface IContextAware
{
	void setContext(IContext context);
}
