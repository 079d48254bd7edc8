/*
 * Handles the Properties annotation in the TYPE_PRE reflection layer. Its injectProperty holds the
 * same parse-and-set logic as TypePropertyProgram, but process as written performs no injection.
 */
package lorvario.context.reflect.annot.program.type;

import lorvario.context.annotations.Properties;
import lorvario.context.annotations.Property;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.PropertyAccessor;

public class TypePropertiesProgram extends ReflectionTypeAnnotationProgram<Properties>
{
    PropertyAccessor propertyAccessor;

    @Override
    public Class<Properties> getAnnotType()
    {
        return Properties.class;
    }

    @Override
    public ReflectionLayer getLayer()
    {
        return ReflectionLayer.TYPE_PRE;
    }

    /**
     * Fails at once if the accessor has no setter. Otherwise the value is parsed with the parser
     * for the accessor's property class, and an empty value yields null.
     */
    void injectProperty(Object target, Property property, PropertyAccessor accessor)
    {
        if (!accessor.canSetProperty())
        {
            LangHelper.throwRuntime("Cannot set property '" + property + "' into " + target);
        }
        Class propertyClass = accessor.propertyClass;
        String s = property.value();
        Object value = (s.length() > 0) ? getValueParser(propertyClass).getValue(s, propertyClass) : null;
        accessor.setProperty(target, value);
    }

    @Override
    public void process(Object target) throws Exception
    {
    }
}
