/*
 * Connects one model property to a view object held in a field of a bindable, and reacts to holder
 * changes as a HolderListener. When afterSet gets a non-null model, the adapter binds: it resolves
 * the target, hooks an observable property holder, schedules an update task, then writes the view.
 * A null model unbinds and releases those same resources. writeView reads the property value and
 * routes it either to enabled/visible state or to model2view. ctx must be set before init, because
 * init already reads the field through it.
 */
package lorvario.common.api.bind.impl;

import lorvario.context.annotations.Bind;
import lorvario.common.api.time.model.TimeTask;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.text.TextParser;

/**
 * Adapts model to some view (Component most of the times, but it could be anything)
 */
@Bean (singleton = false)
public abstract class AbstractBindAdapter<T> extends GenericBean implements HolderListener {
    // Per-binding configuration that every method here reads.
    @Configured
    public BindContext ctx;

    /**
     * value property instance (in case of observable)
     */
    public HolderView propertyHolder;
    /**
     * null in case of we are unbound
     */
    public Object bindValue;
    // Non-null only while bound with a positive updateInterval.
    public TimeTask updateTask;

    // Read once from ctx.field on ctx.bindable and kept after that; a later resolveView does not
    // read the field again.
    public T view;

    @Override
    public void init() {
        super.init();
        // Passes false, so a field that is still null is allowed before binding; model2view(null)
        // then puts the view in its empty state.
        resolveView(false);
        if (view != null) {
            // init the very initial (null) state
            model2view(null);
        }
    }


    // Runs last during binding and pushes the current value into the view; overrides should call
    // super to keep this.
    public void onBind() {
        writeView();

    }

    public void onUnbind() {

    }

    // Asks the context's factory for a parser for the given class; a null result is passed to
    // throwRuntime instead of being returned quietly.
    protected TextParser getValueParser(Class<?> clazz) {
        assert ctx.textParserFactory != null;
        TextParser result = ctx.textParserFactory.call(clazz);
        if (result == null) {
            throwRuntime("Unable to retrieve value parser for " + clazz);
        }
        return result;
    }


    @Override
    public void beforeSet(HolderView holder, Object newValue, Object oldValue) {
    }

    @Override
    public void afterSet(HolderView holder, Object model, Object oldValue) {

        if (isViewRequired()) {
            resolveView(true);
        }
        if (model != null) {
            // Binding is only expected to go from unbound to bound; switching straight from one
            // model to another is not allowed by this assertion.
            assert oldValue == null;
            // bindValue becomes the model, or ctx.bindable itself when useBindableProperty is set.
            bindValue = ctx.propertyAccessor.getTarget(model);
            if (ctx.propertyAccessor.observable) {
                // SPECIAL logic for observables
                Object propertyValue = ctx.propertyAccessor.accessor.getProperty(bindValue, true);
                if (propertyValue != null) {
                    propertyHolder = (HolderView) propertyValue;
                    assert propertyHolder != null;
                    assert ctx.propertyHolderListener != null;
                    propertyHolder.addListener(ctx.propertyHolderListener, true);
                }
            }
            // 0, the default, means no periodic update.
            if (ctx.bind.updateInterval() > 0) {
                scheduleUpdate();
            }
            onBind();
        } else {
            // unbind logic
            assert oldValue != null;
            // Called before the state is cleared, so subclasses can still detach from
            // propertyHolder and view.
            onUnbind();
            bindValue = null;

            if (propertyHolder != null) {
                propertyHolder.removeListener(ctx.propertyHolderListener);
                propertyHolder = null;
            }

            // Cancelled and nulled so that the assertion in scheduleUpdate holds on the next bind.
            if (updateTask != null) {
                assert updateTask.isPending();
                updateTask.cancel();
                updateTask = null;
            }

        }


    }

    protected boolean isViewRequired() {
        return true;
    }

    private void resolveView(boolean required) {

        if (view == null) {
            view = ReflectHelper.getFieldValue(
                    ctx.field,
                    ctx.bindable);

            if (required && view == null)
                LangHelper.throwRuntime("Component must not be null: %s -> %s",
                        ctx.bindable.getClass().getName(), ctx.field.getName());
        }

    }

    public void writeView() {
        Bind bind = ctx.bind;
        Object value;
        // An observable without a holder yields null, which the view then gets as its reset value.
        if (ctx.propertyAccessor.observable) {
            // SPECIAL logic for observables
            if (propertyHolder == null) {
                // unable to set/reset => no work
                value = null;
            } else {
                value = propertyHolder.get();
            }

        } else {
            value = ctx.propertyAccessor.accessor.getPropertyNullSafe(bindValue);
        }

        // The transform result replaces the value read above; it is taken from the transform
        // accessor's own target for bindValue.
        if (ctx.transformAccessor != null) {
            value = ctx.transformAccessor.getTargetProperty(bindValue);
        }
        boolean handled = false;
        // bindEnabled and bindVisible can both apply, and they read the same value. When either
        // one is set, model2view is not called.
        if (bind.bindEnabled()) {
            boolean enabled = getBoolean(value);
            setViewEnabled(enabled);
            handled = true;
        }
        if (bind.bindVisible()) {
            boolean visible = getBoolean(value);
            // inverse flips visibility only; the enabled state is never inverted here.
            if (bind.inverse()) {
                if (!visible) {
                    visible = true;
                } else {
                    visible = false;
                }

            }
            setViewVisible(visible);
            handled = true;
        }
        if (!handled) {
            model2view(value);
        }
    }

    // Default hooks ignore the call; writeView does not use the returned flag.
    protected boolean setViewVisible(boolean visible) {
        return false;
    }

    protected boolean setViewEnabled(boolean enabled) {
        return false;
    }

    protected abstract void model2view(Object value);

    // Must not be called while a task is already held.
    public void scheduleUpdate() {
        assert ctx.timeTaskManager != null;
        assert updateTask == null;
        updateTask = ctx.timeTaskManager.addAfter(ctx.updateRunnable, ctx.bind.updateInterval());
    }

    @Override
    public String toString() {
        return ctx.field.toString() + ", " + ctx.bind.toString();
    }

    // MBoolean gives its value field. Otherwise only null and Boolean.FALSE count as false, so 0
    // or "no" both give true.
    public boolean getBoolean(Object value) {
        boolean result;
        if (value instanceof MBoolean) {
            MBoolean mb = cast(value);
            result = mb.value;
        } else {
            result = !(value == null || Boolean.FALSE.equals(value));
        }
        return result;
    }

}
