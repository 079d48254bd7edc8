/*
 * Bean definition. The class named by className is resolved on the first getType call and cached;
 * the cache is transient, so it is not serialized.
 */
package lorvario.context.reflect.def;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.reflect.ReflectHelper;

public class BeanDef extends AbstractIdEntity
{
    public String className;
    public Boolean lazy;
    public boolean singleton;

    private transient Class<?> type;

    public Class<?> getType()
    {
        if (type == null)
        {
            type = ReflectHelper.getClass(className);
        }
        return type;
    }
}
