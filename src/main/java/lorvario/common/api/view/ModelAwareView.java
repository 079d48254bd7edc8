/*
 * Base for views that show one bound model inside a render root of type C. Init, bind and unbind
 * each end in update(), which asserts it is on the UI thread and calls onUpdate(). By default
 * onUpdate() forwards the current model to onUpdate(model), and subclasses override either hook to
 * redraw. Through viewApi, holders and registries can be registered so that their changes are tied
 * back to this view. localApi supplies localized messages, and the model doubles as the view's id.
 */
package lorvario.common.api.view;

import lorvario.common.api.local.LocalApi;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryView;

public class ModelAwareView<C, M> extends Bindable.Impl<M> implements Poolable, View<C>,
        IdAware<M> {

    /**
     * One builder shared by every view of every subclass; each clearSB() empties it, so text built
     * earlier is lost on the next call.
     */
    protected static final StringBuilder SB = new StringBuilder();

    protected static final Randomizer randomizer = new Randomizer();

    @Autowired
    public LocalApi localApi;

    /**
     * Render root of the view
     */
    protected transient C root;

    @Autowired
    public ViewApi viewApi;

    /**
     * Set while bound fields must keep their values instead of following the model.
     */
    public boolean skipUpdate;

    @Override
    public void init() {
        // The assertion is skipped when viewApi was not injected, so a view built outside the
        // context can still init.
        assert viewApi == null || viewApi.isUiThread();
        super.init();
        update();
    }

    @Override
    protected void onBind(M model) {
        super.onBind(model);
        // Every bind ends in a redraw; RegistryElementsView overrides this hook without calling it
        // and refreshes by itself.
        update();
    }

    @Override
    protected void afterUnbind() {
        super.afterUnbind();
        // Redraws after unbinding too, so onUpdate(model) must handle whatever model value remains
        // once unbound.
        update();
    }

    /**
     * Override to get universal update trigger
     */
    protected void onUpdate() {
        onUpdate(model);
    }

    /**
     * Default does nothing beyond the thread check; subclasses override it to render the given
     * model.
     */
    protected void onUpdate(M model) {
        assert viewApi == null || viewApi.isUiThread();
    }

    @Override
    public C getView() {
        return root;
    }

    @Override
    public void setView(C view) {
        root = view;
    }

    @Override
    public final void update() {
        assert viewApi == null || viewApi.isUiThread();
        onUpdate();
    }

    @Override
    public void handle(Throwable t) {
        LangHelper.handleRuntime(t);
    }

    @Override
    public void reset() {
    }

    public static StringBuilder clearSB() {
        // Deleting from 0 to length empties the builder and returns that same builder for
        // chaining.
        return SB.delete(0, SB.length());
    }

    public <T> void registerUpdate(HolderView<T> holder) {
        // Pairs the holder with this view inside viewApi; viewApi must be injected, or this throws
        // NullPointerException.
        viewApi.registerUpdate(holder, this);
    }

    /**
     * These overloads register or unregister each holder in argument order.
     */
    public void registerUpdate(HolderView<?> holder0, HolderView<?> holder1) {
        registerUpdate(holder0);
        registerUpdate(holder1);
    }

    public void registerUpdate(HolderView<?> holder0, HolderView<?> holder1, HolderView<?> holder2) {
        registerUpdate(holder0);
        registerUpdate(holder1);
        registerUpdate(holder2);
    }

    public <T> void unregisterUpdate(HolderView<T> holder) {
        viewApi.unregisterUpdate(holder, this);
    }

    public void unregisterUpdate(HolderView<?> holder0, HolderView<?> holder1) {
        unregisterUpdate(holder0);
        unregisterUpdate(holder1);
    }

    public void unregisterUpdate(HolderView<?> holder0, HolderView<?> holder1, HolderView<?> holder2) {
        unregisterUpdate(holder0);
        unregisterUpdate(holder1);
        unregisterUpdate(holder2);
    }

    public <T> void registerUpdate(RegistryView<T> registry) {
        viewApi.registerUpdate(registry, this);
    }

    public <T> void unregisterUpdate(RegistryView<T> registry) {
        viewApi.unregisterUpdate(registry, this);
    }

    public String getMessage(CharSequence key) {
        // Needs localApi to be injected before the first call.
        return localApi.getMessage(key);
    }

    public String getMessage(CharSequence key0, CharSequence key1) {
        return localApi.getMessage(key0, key1);
    }

    public String getMessage(Enum<?> key) {
        return localApi.getMessage(key);
    }

    public String getMessage(Enum<?> key, CharSequence key1) {
        return localApi.getMessage(key, key1);
    }

    @Override
    public M getId() {
        return model;
    }

}
