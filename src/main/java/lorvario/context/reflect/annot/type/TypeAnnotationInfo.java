/*
 * Pairs an annotation with the type it annotates; the TypeInfo serves both as type info and as
 * subject, so the pair reports a type subject.
 */
package lorvario.context.reflect.annot.type;

import java.lang.annotation.Annotation;

import lorvario.context.reflect.annot.AbstractAnnotationInfo;
import lorvario.context.reflect.annot.ReflectionSubject;

/**
 * Represents an annotation on a type.
 *
 * @param <T>
 *         the annotation's type
 */
public final class TypeAnnotationInfo <T extends Annotation> extends AbstractAnnotationInfo<T, TypeInfo> {

    public TypeAnnotationInfo(T annot, TypeInfo typeInfo) {
        super(annot, typeInfo, typeInfo);
    }

    @Override
    public String toString() {
        // Only the simple class name is printed, e.g. "type=Foo".
        return String.format("type=%s", typeInfo.type.getSimpleName());
    }

    @Override
    public ReflectionSubject getSubject() {
        return ReflectionSubject.type;
    }

}
