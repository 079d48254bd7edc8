/*
 * Reads one resolved property from a BindContext, taking it from the bindable or from the bound
 * model depending on useBindableProperty.
 */
package lorvario.context.reflect.annot.bind;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.PropertyAccessor;

public class BindPropertyAccessor extends AbstractEntity
{
    public static final Array<BindPropertyAccessor> 
        INSTANCES = LangHelper.array(); 
    
    public boolean observable;

    public PropertyAccessor accessor;
    
    /**
     * If true, the property is read from the bindable instead of the model
     */
    public boolean useBindableProperty;
    
    public Object getTarget(BindContext ctx)
    {
        return useBindableProperty ? ctx.bindable : ctx.model;
    }
    
    @SuppressWarnings("unchecked")
    public <T> T getTargetProperty(BindContext ctx)
    {
        Object target = getTarget(ctx);
        // The null-safe getter is used because ctx.model is null until a model is bound and again
        // after unbinding.
        return (T) accessor.getPropertyNullSafe(target);
    }    
}
