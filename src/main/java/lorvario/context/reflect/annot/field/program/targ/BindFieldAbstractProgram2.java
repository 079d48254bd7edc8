/*
 * Base program for field annotations that bind a field of a target object to a property of its
 * bound model. process attaches an adapter to the target's BindContext. On each bind the adapter
 * reads the property and either listens to it, if it is a HolderView, or pushes its value once,
 * optionally through the transform, and it may schedule periodic re-reads. Subclasses supply the
 * Bind annotation and write the field in updateField. updatingField is set for the duration of
 * each field write, and no field write happens while updatingModel is set.
 */
package lorvario.context.reflect.annot.field.program.targ;

import java.lang.annotation.Annotation;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.view.ModelAwareView;
import lorvario.common.api.view.ViewApi;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindUpdateReason;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.bind.AbstractBindAdapter;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.context.reflect.annot.bind.BindInfo;
import lorvario.context.reflect.annot.field.FieldAnnotationInfo;
import lorvario.context.reflect.annot.field.program.AbstractFieldAnnotationProgram;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;

public abstract class BindFieldAbstractProgram2 
    <A extends Annotation> 
        extends AbstractFieldAnnotationProgram<A>
{
    /**
     * updateField checks this flag and skips its write while it is true.
     */
    public boolean updatingModel;
    /**
     * True only while a subclass updateField call is running.
     */
    public boolean updatingField;
    
    public abstract Bind getBind(A annot);
    
    protected Bind getBind()
    {
        return getBind(annotInfo.annot);
    }
    
    protected float getUpdateInterval()
    {
        return getBind().updateInterval();
    }
    
    protected boolean isInverse()
    {
        return getBind().inverse();
    }
    
    @Override
    public ReflectionLayer getLayer()
    {
        return ReflectionLayer.FIELD_TARGET;
    }

    @Override
    public final void process(final Object target) throws Exception
    {
        final Bind bind = getBind();
        // The BindContext is fetched per target from the reflection manager; the adapter
        // registered on it stays there until the context is destroyed.
        final BindInfo ext = annotInfo.getBindInfo(bind);
        final BindContext bc = ((ReflectionAnnotationManager) handler.manager)
                .getBindContext(target);
        
        bc.addAdapter(new AbstractBindAdapter()
        {
            HolderView holder;
            HolderListener holderListener;
            Runnable updateRunnable;
            TimeTask updateTask;

            public void onBind(Object value)
            {
                try
                {
                    // The incoming model argument is discarded and the value is re-read through
                    // propertyAccessor, which may point at the bindable instead of the model.
                    value = ext.propertyAccessor.getTargetProperty(bc);
                    if (value instanceof HolderView)
                    {
                        holder = (HolderView) value;
                        // The listener is created once and reused across rebinds, so onUnbind
                        // removes the same instance that was added.
                        if (holderListener == null)
                        {
                            holderListener = new HolderListener.Adapter()
                            {
                                @Override
                                public void afterSet(HolderView holder, Object newValue,
                                        Object oldValue)
                                {
                                    // With a transform, the field gets the transform property read
                                    // from the context instead of the holder's new value.
                                    Object fieldValue = ext.transformAccessor == null 
                                        ? newValue 
                                        : ext.transformAccessor.getTargetProperty(bc);
                                    
                                    updateField(BindUpdateReason.holderValueSet, ext, bc,
                                            target, fieldValue);
                                }
                            };
                        }
                        holder.addListener(holderListener, true);
                    }
                    else
                    {
                        value = 
                                ext.transformAccessor == null 
                                ? value
                                : ext.transformAccessor.getTargetProperty(bc);
                        
                        updateField(BindUpdateReason.bind, ext, bc, target, value);
                    }
                    // Periodic refreshes start only when updateInterval is positive.
                    if (getUpdateInterval() > 0)
                    {
                        scheduleUpdate();
                    }
                }
                catch (Exception e)
                {
                    LangHelper.throwRuntime(e, "%s.onBind() failed, annotInfo=%s, annot=%s",
                            BindFieldAbstractProgram2.this.getClass().getSimpleName(),
                            annotInfo,
                            annotInfo.annot);
                }
            }

            public void onUnbind()
            {
                // The adapter detaches from the holder first, so later changes to the holder no
                // longer write the field.
                if (holder != null)
                {
                    holder.removeListener(holderListener);
                    holder = null;
                }
                if (updateTask != null)
                {
                    updateTask.cancel();
                    updateTask = null;
                }
                // A ModelAwareView with skipUpdate set keeps its field value on unbind; any other
                // target has its field reset to null.
                boolean update = target instanceof ModelAwareView ? !((ModelAwareView) target).skipUpdate : true;
                if (update)
                {
                    updateField(BindUpdateReason.unbind, ext, bc, target, null);
                }
            }

            void scheduleUpdate()
            {
                TimeTaskManager taskManager = getBean(ViewApi.class).timeTaskManager;
                // The runnable is created once per adapter. Each run re-reads the value through
                // getValue, which prefers the transform, writes it, and reschedules itself, so
                // refreshes repeat until onUnbind cancels the pending task.
                if (updateRunnable == null)
                {
                    updateRunnable = new Runnable()
                    {
                        public void run()
                        {
                            Object value = ext.getValue(bc);
                            updateField(BindUpdateReason.scheduled, ext, bc, target, value);
                            updateTask = null;
                            scheduleUpdate();
                        }
                    };
                }
                updateTask = taskManager.addAfter(updateRunnable, getUpdateInterval());
            }
        });
    }

    /**
     * Wrapper to check for recursive update, delegates to {@link #updateField(BindUpdateReason, Object, Object)}
     */
    protected final void updateField(BindUpdateReason reason, BindInfo ext, BindContext ctx, Object target, Object value)
    {
        // The write is skipped entirely while updatingModel is set.
        if (updatingModel)
        {
            return;
        }
        updatingField = true;
        try
        {
            // ext and ctx are not passed on; subclasses receive only the reason, the target and
            // the value.
            updateField(reason, target, value);
        }
        finally
        {
            // The flag is reset in finally, so a subclass write that throws does not leave it
            // stuck at true.
            updatingField = false;
        }
    }

    /**
     * Subclasses implement this to update field in target.
     */
    abstract protected void updateField(BindUpdateReason reason, Object target, Object value);
}
