/*
 * Pairs an annotation instance with the method it sits on, passing the MethodInfo to the base
 * class as the subject so the pair reports itself as a method subject.
 */
package lorvario.context.reflect.annot.method;

import java.lang.annotation.Annotation;

import lorvario.context.reflect.annot.AbstractAnnotationInfo;
import lorvario.context.reflect.annot.ReflectionSubject;
import lorvario.context.reflect.annot.type.TypeInfo;

/**
 * Represents annotation on a method.
 *
 * @param <T>
 *         the type of annotation
 */
public final class MethodAnnotationInfo <T extends Annotation> extends AbstractAnnotationInfo<T, MethodInfo> {

    public MethodAnnotationInfo(T annot, TypeInfo typeInfo, MethodInfo methodInfo) {
        super(annot, typeInfo, methodInfo);
    }

    @Override
    public ReflectionSubject getSubject() {
        return ReflectionSubject.method;
    }

    @Override
    public String toString() {
        // Reads the type through the subject's own TypeInfo and prints the bare method name
        // without parameters, e.g. "type=Foo, method=bar".
        return String.format("type=%s, method=%s", subjectInfo.typeInfo.type.getSimpleName(), subjectInfo.methodName);
    }

}
