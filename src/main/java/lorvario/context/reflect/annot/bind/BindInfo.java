/*
 * Resolves the property accessors for one Bind annotation on a Bindable type, and reads the bound
 * value from a BindContext. The constructor checks that the type implements Bindable and takes the
 * model type from the type's generic type. It then builds an accessor for bind.value() and, when
 * bind.transform() is non-empty, a second accessor for the transform. Any failure is rethrown as a
 * runtime exception naming the type, the annotation and the owner.
 */
package lorvario.context.reflect.annot.bind;

import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AbstractAnnotationInfo;
import lorvario.context.reflect.annot.type.TypeInfo;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.PropertyAccessor;

public class BindInfo extends AbstractEntity
{
    public Class<?> modelType;

    public BindPropertyAccessor propertyAccessor;
    
    public BindPropertyAccessor transformAccessor;

    public BindPropertyAccessor getAccessor()
    {
        // When a transform is present it takes precedence over the plain property, so getValue
        // reads the transformed value.
        return transformAccessor == null ? propertyAccessor : transformAccessor;
    }

    public BindInfo(TypeInfo typeInfo, Bind bind, AbstractAnnotationInfo<?, ?> subjectInfo)
    {
        Class type = typeInfo.type;
        LangHelper.validate(Bindable.class.isAssignableFrom(type),
                "%s must implement %s in order to be annotated with %s",
                type.getName(),
                Bindable.class.getName(),
                Bind.class.getName());

        try
        {
            modelType = typeInfo.getTypeGenericType();

            propertyAccessor = createBindPropertyAccessor(typeInfo, bind.value());
            
            String transform = bind.transform();
            if (!StringHelper.isEmpty(transform))
            {
                transformAccessor = createBindPropertyAccessor(typeInfo, transform);
            }
        }
        catch (Exception e)
        {
            LangHelper.throwRuntime(e, "%s() failed, \ntype=%s, \nbind=%s, \nowner=%s, ",
                    getClass().getSimpleName(),
                    type,
                    bind,
                    subjectInfo);
        }
    }

    BindPropertyAccessor createBindPropertyAccessor(TypeInfo typeInfo, String property)
    {
        BindPropertyAccessor accessor = new BindPropertyAccessor();
        // Each accessor created here is also kept in the static INSTANCES list.
        BindPropertyAccessor.INSTANCES.add(accessor);
        
        Class modelType = this.modelType;
        
        // A leading dot selects a property of the bindable itself rather than of the model: for
        // example ".title" drops the dot and resolves "title" on typeInfo.type. An empty property
        // gives false here.
        accessor.useBindableProperty = property.length() > 0 && property.charAt(0) == '.';
        if (accessor.useBindableProperty)
        {
            property = property.substring(1);
            modelType = typeInfo.type;
        }
        
        try
        {
            accessor.accessor = PropertyAccessor.$(modelType, property);
            if (!accessor.accessor.canGetProperty())
            {
                LangHelper.throwRuntime("Property getter for '%s' not provided by '%s'",
                        property, modelType.getName());
            }
        }
        catch(Exception e)
        {
            LangHelper.throwRuntime(e, "Unable to resolve property '%s' for type '%s'",
                    property, modelType.getName());
        }
        
        // The accessor is marked observable when the property's class is a HolderView, so its
        // changes can be listened to.
        accessor.observable = HolderView.class.isAssignableFrom(
                accessor.accessor.propertyClass);
        return accessor;
    }

    public <T> T getValue(BindContext ctx)
    {
        BindPropertyAccessor bpa = getAccessor();
        return bpa.getTargetProperty(ctx);
    }
}
