package lorvario.context.reflect.annot.type;

import lorvario.context.reflect.annot.ReflectionSubject;
import lorvario.context.reflect.annot.ReflectionSubjectInfo;
import lorvario.util.reflect.ReflectHelper;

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

    /**
     * Resolved on first call and cached. When resolution yields null, nothing is cached and it
     * runs again on every call.
     */
    public Class getTypeGenericType() {
        if (typeGenericType == null)
            typeGenericType = ReflectHelper.getGenericType(type);
        return typeGenericType;
    }

    public Class getTypeGenericType(Class<?> superType) {
        if (typeGenericType == null)
            typeGenericType = ReflectHelper.getGenericType(type);
        return typeGenericType;
    }

    @Override
    public ReflectionSubject getSubject() {
        return ReflectionSubject.type;
    }

}
