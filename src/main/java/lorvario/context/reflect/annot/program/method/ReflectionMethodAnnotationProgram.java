/*
 * Base for programs attached to annotated methods; it places them in the METHOD layer.
 */
package lorvario.context.reflect.annot.program.method;

import java.lang.annotation.Annotation;

import lorvario.context.reflect.annot.ReflectionAnnotationProgram;
import lorvario.context.reflect.annot.ReflectionLayer;

public abstract class ReflectionMethodAnnotationProgram<A extends Annotation> extends ReflectionAnnotationProgram<A>
{

	@Override
	public ReflectionLayer getLayer()
	{
		return ReflectionLayer.METHOD;
	}

	@Override
	public int key()
	{
		// XORs the annotation type hash with the method hash, tying the key to both.
		return getAnnotType().hashCode() ^ annotContext.method.hashCode();
	}

}
