/*
 * Base type for the objects that AnnotationContext.getExtension creates and binds to a context.
 */
package lorvario.context.reflect.annot;

import java.lang.annotation.Annotation;

import lorvario.util.lang.BindableImpl;

public class AnnotationContextExtension<T extends Annotation> extends BindableImpl<AnnotationContext<T>> {
}
