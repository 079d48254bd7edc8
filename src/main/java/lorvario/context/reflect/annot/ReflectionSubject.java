/*
 * Three kinds of annotated element: a type, a field, a method.
 */
package lorvario.context.reflect.annot;

public enum ReflectionSubject
{
	type,
	field,
	method
}
