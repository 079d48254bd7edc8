/*
 * Keeps one child view for each element of a registry taken from the bound model. init() makes
 * registryAdapter build children through createElementView and dispose them through
 * disposeElementView. It also listens to the adapter's clients, so adds and removes outside a bind
 * trigger update(). Binding hands the registry to the adapter and refreshes afterwards, even when
 * getting the registry fails; unbinding only detaches the adapter. Subclasses name the child view
 * class through getElementViewType().
 */
package lorvario.common.api.view.impl;

import lorvario.common.api.view.ModelAwareView;
import lorvario.common.api.view.ViewApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.RegistryAdapter;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;

/**
 * We have auto-binding for elements, so the model of this view should implement {@link RegistryView}
 * unless getRegistry() is overridden.
 */
public abstract class RegistryElementsView<C, M, EM, EV extends ModelAwareView<?, EM>> extends
        ModelAwareView<C, M> {

    /**
     * A package-private field with the same name as the inherited public one; the code in this
     * class reads this field.
     */
    @Autowired
    ViewApi viewApi;

    /**
     * Handy element to work with registry models and views
     */
    public final RegistryAdapter<EM, EV> registryAdapter = new RegistryAdapter<EM, EV>() {

        @Override
        public void disposeClient(EV client) {
            // Disposes only views the adapter still holds, so disposing the same view twice is
            // ignored.
            if (containsClient(client)) {
                super.disposeClient(client);
            }
        }

        @Override
        public void createClient(RegistryView<EM> registry, EM element, int index) {
            // Creates no child while this view is unbound, so element events arriving then produce
            // nothing.
            if (isBound()) {
                super.createClient(registry, element, index);
            }
        }
    };

    /**
     * Relays child add and remove events to the overridable hooks below.
     */
    RegistryListener<EV> clientsListener = new RegistryListener.Adapter<EV>() {
        @Override
        public void afterAdd(RegistryView<EV> registry, EV view, int index) {
            afterElementViewAdd(registry, view, index);
        }

        @Override
        public void afterRemove(RegistryView<EV> registry, EV view, int index) {
            afterElementViewRemove(registry, view, index);
        }
    };

    @Override
    public void init() {
        super.init();

        // The listener added here is removed in destroy(), keeping the registration paired over
        // the view's life.
        registryAdapter.clients().addListener(clientsListener);
        registryAdapter.elementAwareClientFactory = new Callable.CRP<EV, EM>() {

            @Override
            public EV call(EM element) {
                return createElementView(element);
            }
        };

        registryAdapter.clientDestructor = new Callable.CP<EV>() {

            @Override
            public void call(EV view) {
                disposeElementView(view);
            }

        };
    }

    protected EV createElementView(EM element) {
        // The element is not used here; every child is created from getElementViewType() alone.
        Class<EV> elementViewType = getElementViewType();
        return viewApi.createView(elementViewType);
    }

    protected void disposeElementView(EV view) {
        Class<EV> elementViewType = getElementViewType();
        // Passes the same class used at creation, so viewApi receives the type the view was made
        // with.
        viewApi.disposeView(elementViewType, view);
    }

    @Override
    public void destroy() {
        registryAdapter.clients().removeListener(clientsListener);
        super.destroy();
    }

    @Override
    protected void onBind(M model) {
        // finally runs update() even when getRegistry throws, so the view redraws before the
        // exception propagates; super.onBind is not called, so this refresh replaces the inherited
        // one.
        try {
            RegistryView<EM> registry = getRegistry(model);
            registryAdapter.bind(registry);
        } finally {
            update();
        }
    }

    @Override
    protected void onUnbind(M model) {
        // Only detaches the adapter; unlike onBind, this hook calls no update() itself.
        registryAdapter.unbind();
    }

    @SuppressWarnings("unchecked")
    protected RegistryView<EM> getRegistry(M model) {
        // A null model also fails this check and reaches the exception.
        if (!(model instanceof RegistryView)) {
            throw new RuntimeException(
                    "Model is not registry, getRegistry() must be overriden to retrieve registry for "
                            + model);
        }
        return (RegistryView<EM>) model;
    }

    protected void afterElementViewRemove(RegistryView<EV> registry, EV view, int index) {
        // Skipped while isBinding() is true, since onBind calls update() once after the adapter is
        // bound.
        if (!isBinding()) {
            update();
        }
    }

    protected void afterElementViewAdd(RegistryView<EV> registry, EV view, int index) {
        // Follows the same rule as removal: one refresh for each change made outside a bind.
        if (!isBinding()) {
            update();
        }
    }

    public EV findElementView(EM model) {
        return registryAdapter.clients().findByKey(model);
    }

    public EV getElementView(EM model) {
        return registryAdapter.clients().getByKey(model);
    }

    public int getElementViewCount() {
        return registryAdapter.clients().size();
    }

    public EV getElementView(int index) {
        // The index follows the order of the adapter's clients registry.
        return registryAdapter.clients().get(index);
    }

    /**
     * Child element views
     */
    public RegistryMapView<EV, EM> elementViews() {
        return registryAdapter.clients();
    }

    public void rebuild() {
        registryAdapter.rebuild();
    }

    /**
     * Used both to create and to dispose each child, so every call should return the same class.
     */
    protected abstract Class<EV> getElementViewType();

}
