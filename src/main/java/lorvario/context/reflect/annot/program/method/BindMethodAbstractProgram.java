/*
 * Base for programs that handle Bind-annotated methods. accept narrows the inherited check: a
 * subclass that names a required property class only takes methods whose bound property class is
 * assignable to it.
 */
package lorvario.context.reflect.annot.program.method;

import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.context.reflect.annot.bind.BindAnnotationContextExtension;
import lorvario.util.reflect.PropertyAccessor;

public abstract class BindMethodAbstractProgram extends ReflectionMethodAnnotationProgram<Bind>
{

	@Override
	public Class<Bind> getAnnotType()
	{
		return Bind.class;
	}

	/**
	 * @return type the bound property must be assignable to, or null for any
	 */
	public Class<?> getRequiredPropertyClass()
	{
		return null;
	}

	@Override
	public final boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list)
	{
		boolean accept = super.accept(ac, list);

		if (accept)
		{
			// This check runs only after the inherited check passes. For example, a required
			// HolderView rejects a property declared as Object, since HolderView is not assignable
			// from Object.
			Class<?> requiredPropertyType = getRequiredPropertyClass();
			if (requiredPropertyType != null)
			{
				BindAnnotationContextExtension ext = ac.getExtension(BindAnnotationContextExtension.class);
				PropertyAccessor pa = ext.propertyAccessor.accessor;
				Class<?> propertyType = pa.propertyClass;
				accept = requiredPropertyType.isAssignableFrom(propertyType);
			}
		}
		return accept;
	}

}
