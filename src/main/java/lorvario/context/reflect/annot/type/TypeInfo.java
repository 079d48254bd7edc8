/*
 * Wraps a class as a reflection subject and resolves its generic type arguments. The no-argument
 * getter caches what the reflection helper computes, while the overload searches the class
 * hierarchy for a given generic supertype and returns its first type argument as a raw class.
 */
package lorvario.context.reflect.annot.type;

import lorvario.context.reflect.annot.ReflectionSubject;
import lorvario.context.reflect.annot.ReflectionSubjectInfo;
import lorvario.util.reflect.ReflectHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Contains info about a type.
 */
public final class TypeInfo extends ReflectionSubjectInfo {

    /** Lazily resolved generic type of {@link #type}. */
    Class typeGenericType;

    public Class type;

    public TypeInfo(Class type) {
        this.type = type;
    }

    public Class getTypeGenericType() {
        // A null result is not remembered, so it is computed again on each call.
        if (typeGenericType == null)
            typeGenericType = ReflectHelper.getGenericType(type);
        return typeGenericType;
    }

    public Class getTypeGenericType(Class<?> superType) {
        return resolveGenericType(type, superType);
    }

    private static Class resolveGenericType(Class<?> current, Class<?> superType) {
        if (current == null)
            return null;
        Type[] interfaces = current.getGenericInterfaces();
        // The direct superclass goes first, then the interfaces in declaration order; for Object
        // or an interface the superclass slot is null and simply fails the instanceof test.
        Type[] candidates = new Type[interfaces.length + 1];
        candidates[0] = current.getGenericSuperclass();
        System.arraycopy(interfaces, 0, candidates, 1, interfaces.length);
        for (Type candidate : candidates) {
            if (candidate instanceof ParameterizedType
                    && ((ParameterizedType) candidate).getRawType() == superType) {
                // Only the first type argument is used, and a parameterized one is reduced to its
                // raw type, e.g. extends Base<List<String>> resolves Base to List.
                Type arg = ((ParameterizedType) candidate).getActualTypeArguments()[0];
                if (arg instanceof Class)
                    return (Class) arg;
                if (arg instanceof ParameterizedType)
                    return (Class) ((ParameterizedType) arg).getRawType();
                // A type variable or wildcard gives null here, and the enclosing recursive call
                // then goes on to the next interface.
                return null;
            }
        }
        // Depth-first: the superclass chain is searched first, then each direct interface,
        // stopping at the first non-null result.
        Class result = resolveGenericType(current.getSuperclass(), superType);
        for (int i = 0; result == null && i < current.getInterfaces().length; i++)
            result = resolveGenericType(current.getInterfaces()[i], superType);
        return result;
    }

    @Override
    public ReflectionSubject getSubject() {
        return ReflectionSubject.type;
    }

}
