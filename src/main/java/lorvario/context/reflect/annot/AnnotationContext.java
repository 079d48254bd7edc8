/*
 * Records one annotation found on a type, field or method; create fills in the fields and
 * annotation programs read them. The subject ends as method when a method is given, otherwise
 * field, otherwise type. key combines the annotation type with the field or method. getExtension
 * creates an extension of a requested class on first request, binds it back to this context and
 * returns the stored one afterwards. Generic type lookups are cached after first use.
 */
package lorvario.context.reflect.annot;

import com.badlogic.gdx.utils.Array;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;

/**
 * reference to field/method found by annotation search
 */
public final class AnnotationContext<T extends Annotation> extends AbstractEntity {

    /**
     * reference to annotation which found
     */
    public T annot;

    /**
     * type of the found annotation
     */
    public Class<T> annotType;

    /**
     * reference to field where annotation was found
     */
    public Field field;

    /**
     * in case of field
     */
    private Class fieldGenericType;

    public String fieldName;
    public Class fieldType;

    /**
     * reference to method where annotation was found
     */
    public Method method;

    /**
     * in case of method
     */
    public String methodName;
    public Class<?>[] methodParameterTypes;

    /**
     * subject on which annotation was found
     */
    public ReflectionSubject subject;

    public Class type;

    /**
     * getTypeGenericType caches this with a null check only, so a type with no resolved generic
     * type is looked up again on every call.
     */
    Class typeGenericType;

    transient final Array<AnnotationContextExtension> extensions = LangHelper.array();

    /**
     * A separate flag is needed because the field's generic type may resolve to null; with a null
     * check alone the lookup would repeat on every call.
     */
    boolean fieldGenericTypeResolved = false;

    // ==================================================================
    // Implementation.

    public final void create(T annot, Class type, Field field, Method method) {
        this.type = type;
        this.annot = annot;
        annotType = (Class<T>) annot.annotationType();

        // The subject defaults to type, and the field and method branches below overwrite it. With
        // both a field and a method given, method wins, but fieldName and fieldType are still
        // filled.
        subject = ReflectionSubject.type;

        this.field = field;
        if (field != null) {
            subject = ReflectionSubject.field;
            fieldName = field.getName();
            fieldType = field.getType();
        }

        this.method = method;
        if (method != null) {
            subject = ReflectionSubject.method;
            methodName = method.getName();
            methodParameterTypes = method.getParameterTypes();
        }

    }

    /**
     * Needs create to have been given a field, because Class.isAssignableFrom throws
     * NullPointerException when fieldType is null. Example: a List field passes for
     * Collection.class but not for ArrayList.class.
     */
    public final boolean isFieldOfType(Class<?> t) {
        return t.isAssignableFrom(fieldType);
    }

    public final Class getFieldGenericType(int index) {
        return ReflectHelper.getGenericType(field, index);
    }

    public final <X> X getFieldValue(Object target) {
        return ReflectHelper.<X>getFieldValue(field, target);
    }

    /**
     * ReflectHelper takes the value before the target, the reverse of this method's parameter
     * order.
     */
    public final void setFieldValue(Object target, Object value) {
        ReflectHelper.setFieldValue(field, value, target);
    }

    public final Class getTypeGenericType() {
        if (typeGenericType == null) {
            typeGenericType = ReflectHelper.getGenericType(type);
        }
        return typeGenericType;
    }

    /**
     * Searches newest first and matches exact classes only, so a subclass of a stored extension
     * gets its own instance. A new instance is bound before it is stored.
     */
    public final <X> X getExtension(Class<X> type) {
        AnnotationContextExtension result;
        for (int i = extensions.size - 1; i >= 0; i--) {
            result = extensions.get(i);
            if (result.getClass() == type) {
                return (X) result;
            }
        }
        result = (AnnotationContextExtension) ReflectHelper.newInstance(type);
        result.bind(this);
        extensions.add(result);
        return (X) result;
    }

    /**
     * Example: for an annotation on a field the key is annotType.hashCode() ^ field.hashCode(). On
     * a type alone the suffix stays 0, so the key is just the annotation type's hash.
     */
    public final int key() {
        int suffix = 0;
        if (field != null)
            suffix = field.hashCode();
        if (method != null)
            suffix = method.hashCode();
        return annotType.hashCode() ^ suffix;
    }

    public final Class getFieldGenericType() {
        if (!fieldGenericTypeResolved) {
            fieldGenericType = ReflectHelper.getGenericType(field);
            fieldGenericTypeResolved = true;
        }
        return fieldGenericType;
    }

    public final Class getFieldGenericTypeMandatory() {
        Class result = getFieldGenericType();
        if (result == null) {
            LangHelper.throwRuntime("No generic type for field: %s", field);
        }
        return result;
    }

    // ==================================================================
    // Overridden.

    @Override
    public final String toString() {
        return String.format("type=%s, field=%s, method=%s", type.getSimpleName(), fieldName, methodName);
    }
    // ==================================================================
}
