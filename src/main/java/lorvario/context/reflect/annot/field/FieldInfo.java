package lorvario.context.reflect.annot.field;

import java.lang.reflect.Field;

import lorvario.context.reflect.annot.ReflectionSubject;
import lorvario.context.reflect.annot.ReflectionSubjectInfo;
import lorvario.context.reflect.annot.type.TypeInfo;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.ReflectHelper;

/**
 * FieldInfo holds all needed information about field of the type(class).
 */
public final class FieldInfo extends ReflectionSubjectInfo
{
    public TypeInfo typeInfo;

    /**
     * Field itself. Can be used to get/set field value inside collected class.
     */
    public Field field;

    /**
     * Simple name of the field.
     */
    public String fieldName;

    /**
     * Type of the field.
     */
    public Class fieldType;
    
    private Class fieldGenericType;
    /**
     * A separate flag lets a null result be cached too, so resolution runs at most once per field.
     */
    boolean fieldGenericTypeResolved = false;    

    public FieldInfo(TypeInfo typeInfo, Field field)
    {
        this.typeInfo = typeInfo;
        this.field = field;
        this.fieldName = field.getName();
        this.fieldType = field.getType();
    }

    public boolean isFieldOfType(Class<?> type)
    {
        // Also true when fieldType is a subclass or implementation of the given type.
        return type.isAssignableFrom(fieldType);
    }

    public Class getFieldGenericType(int num)
    {
        return ReflectHelper.getGenericType(field, num);
    }

    public <X> X getFieldValue(Object instance)
    {
        return ReflectHelper.<X>getFieldValue(field, instance);
    }

    public void setFieldValue(Object instance, Object value)
    {
        // ReflectHelper takes the value before the instance, unlike this method's parameters.
        ReflectHelper.setFieldValue(field, value, instance);
    }
    
    /**
     * Returns generic type, resolved once and cached.<br> 
     */
    public Class getFieldGenericType()
    {
        if (!fieldGenericTypeResolved)
        {
            fieldGenericType = ReflectHelper.getGenericType(field);
            fieldGenericTypeResolved = true;
        }
        return fieldGenericType;
    }

    /**
     * @return Generic type (class) of the reflected field.
     * <p>
     * Never returns null (throws exception)
     */
    public Class getFieldGenericTypeMandatory()
    {
        Class type = getFieldGenericType();
        // Reached when no generic type could be resolved; this throws instead of returning null.
        if (type == null)
        {
            LangHelper.throwRuntime("No generic type for field: %s",  field);
        }
        return type;
    }    

    public ReflectionSubject getSubject()
    {
        return ReflectionSubject.field;
    }

    public String toString()
    {
        // For example, "int Foo.bar".
        return field.getType().getSimpleName() + " " 
                + field.getDeclaringClass().getSimpleName() + "." 
                + field.getName();
    }
}
