package lorvario.context.reflect.annot;

/**
 * Programs of a bean run layer by layer, in this order.
 */
public enum ReflectionLayer
{
	TYPE_PRE,
	FIELD_FACTORY,
	FIELD_TARGET,
	METHOD,
	TYPE_POST
}
