/*
 * Sets one property, named by a Property annotation on a type, into each object processed in the
 * TYPE_PRE layer. onCreate resolves the accessor once from the annotated type and the property
 * name. Each process call then parses the annotation's value and writes it into the target.
 */
package lorvario.context.reflect.annot.program.type;

import lorvario.context.annotations.Property;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.PropertyAccessor;

public class TypePropertyProgram extends ReflectionTypeAnnotationProgram<Property>
{
    PropertyAccessor propertyAccessor;

    @Override
    public Class<Property> getAnnotType()
    {
        return Property.class;
    }

    @Override
    public ReflectionLayer getLayer()
    {
        return ReflectionLayer.TYPE_PRE;
    }

    void injectProperty(Object target, Property property, PropertyAccessor accessor)
    {
        // Fails before parsing if the accessor has no setter. The message names the annotation and
        // the target.
        if (!accessor.canSetProperty())
        {
            LangHelper.throwRuntime("Cannot set property '" + property + "' into " + target);
        }
        Class propertyClass = accessor.propertyClass;
        String s = property.value();
        // An empty value skips parsing and sets null. Any other text goes to the parser chosen by
        // the property's class.
        Object value = (s.length() > 0) ? getValueParser(propertyClass).getValue(s, propertyClass) : null;
        accessor.setProperty(target, value);
    }

    @Override
    protected void onCreate()
    {
        // Resolved once per annotation, so each process call reuses the same accessor.
        propertyAccessor = PropertyAccessor.$(annotContext.type, annot.name());
    }

    @Override
    public void process(Object target) throws Exception
    {
        injectProperty(target, annot, propertyAccessor);
    }
}
