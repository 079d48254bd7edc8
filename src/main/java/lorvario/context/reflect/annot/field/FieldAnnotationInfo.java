/*
 * Pairs an annotation found on a field with that field's info and owning type, and reports itself
 * as a field subject.
 */
package lorvario.context.reflect.annot.field;

import java.lang.annotation.Annotation;

import lorvario.context.reflect.annot.AbstractAnnotationInfo;
import lorvario.context.reflect.annot.ReflectionSubject;
import lorvario.context.reflect.annot.type.TypeInfo;

public final class FieldAnnotationInfo<T extends Annotation> extends AbstractAnnotationInfo<T, FieldInfo>
{
    public FieldAnnotationInfo(T annot, TypeInfo typeInfo, FieldInfo fieldInfo)
    {
        super(annot, typeInfo, fieldInfo);
    }
    
    public ReflectionSubject getSubject()
    {
        return ReflectionSubject.field;
    }
    
    public String toString()
    {
        // Produces, for example, "type=Panel, field=label, annot=Bind" from the simple names of
        // the declaring type, the field and the annotation type.
        return String.format("type=%s, field=%s, annot=%s", 
                subjectInfo.typeInfo.type.getSimpleName(),
                subjectInfo.fieldName,
                annot.annotationType().getSimpleName());
    }   
}
