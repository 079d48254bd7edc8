/*
 * Base for type-level annotation programs, keyed by the annotation type and the annotated class
 * through an XOR of their hashes.
 */
package lorvario.context.reflect.annot.program.type;

import java.lang.annotation.Annotation;

import lorvario.context.reflect.annot.ReflectionAnnotationProgram;

public abstract class ReflectionTypeAnnotationProgram<A extends Annotation> extends ReflectionAnnotationProgram<A>
{

	@Override
	public int key()
	{
		return getAnnotType().hashCode() ^ annotContext.type.hashCode();
	}

}
