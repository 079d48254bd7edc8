/*
 * Tracks the model currently held by a Bindable and passes each change to a list of bind adapters.
 * The constructor registers this context as a listener on the bindable's model holder, so afterSet
 * runs on every model change. destroy removes that listener and clears the adapters. Adapters
 * added through addAdapter get onBind with the new model when it is non-null, and onUnbind
 * otherwise.
 */
package lorvario.context.reflect.annot.bind;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.Bindable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public final class BindContext extends GenericBean implements HolderListener
{
    public final Array<AbstractBindAdapter> adapters = new Array(4);
    public Object model;
    
    public Bindable bindable;
    public Class bindableType;

    public BindContext(Bindable bindable)
    {
        this.bindable = bindable;
        bindableType = bindable.getClass();
        bindable.getModelHolder().addListener(this);
    }

    public void destroy()
    {
        bindable.getModelHolder().removeListener(this);
        bindable = null;
        bindableType = null;
        adapters.clear();
        super.destroy();
    }

    public void addAdapter(AbstractBindAdapter adapter)
    {
        adapter.ctx = this;
        adapters.add(adapter);
    }

    public void afterSet(HolderView holder, Object model, Object oldValue)
    {
        // The model is stored before the adapters are notified, because accessors read ctx.model
        // through BindPropertyAccessor.getTarget.
        this.model = model;
        boolean bound = model != null;
        for (AbstractBindAdapter adapter : adapters)
        {
            if (bound)
            {
                adapter.onBind(model);
            }
            else
            {
                adapter.onUnbind();
            }
        }
    }

    public void beforeSet(HolderView holder, Object newValue, Object oldValue)
    {
    }
}
