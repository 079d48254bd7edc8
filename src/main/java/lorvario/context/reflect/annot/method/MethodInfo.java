/*
 * Describes one method as a reflection subject: the method, the TypeInfo it was found through, and
 * its name and parameter types, copied out once when the object is built.
 */
package lorvario.context.reflect.annot.method;

import java.lang.reflect.Method;

import lorvario.context.reflect.annot.ReflectionSubject;
import lorvario.context.reflect.annot.ReflectionSubjectInfo;
import lorvario.context.reflect.annot.type.TypeInfo;

/**
 * Contains info about annotated method.
 */
public final class MethodInfo extends ReflectionSubjectInfo {

    public TypeInfo typeInfo;

    /**
     * The method.
     */
    public Method method;

    public String methodName;

    public Class<?>[] methodParameterTypes;

    public MethodInfo(TypeInfo typeInfo, Method method) {
        this.typeInfo = typeInfo;
        this.method = method;
        methodName = method.getName();
        // Other code sizes argument arrays from this, e.g. a bound method's argument array gets
        // one slot per entry.
        methodParameterTypes = method.getParameterTypes();
    }

    @Override
    public ReflectionSubject getSubject() {
        return ReflectionSubject.method;
    }

    @Override
    public String toString() {
        // Uses the method's declaring class, which for an inherited method can differ from
        // typeInfo.type, and always prints empty parentheses whatever the parameters.
        return method.getDeclaringClass().getSimpleName() + "." + method.getName() + "()";
    }

}
