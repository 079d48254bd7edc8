package lorvario.common.api.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.annotations.Autowired;
import lorvario.util.concurrent.PrefixedThreadFactory;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Listeners;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class ViewApi extends AbstractApi {

    public TimeTaskManager timeTaskManager;

    @Autowired
    PoolApi poolApi;

    ScheduledThreadPoolExecutor scheduler;

    final Map<String, HolderViewUpdateAdapter<?>> holderViewAdapters = new HashMap<String, HolderViewUpdateAdapter<?>>();

    final Map<String, RegistryViewUpdateAdapter<?>> registryViewAdapters = new HashMap<String, RegistryViewUpdateAdapter<?>>();

    final Holder<UiThreadAdapter> uiThreadAdapter = new Holder.Impl<UiThreadAdapter>();

    final List<View<?>> updateScheduledView = new ArrayList<View<?>>();

    final Executor uiThreadExecutor = new Executor() {

        @Override
        public void execute(Runnable command) {
            runInUiThread(command);
        }
    };

    final Listeners<Callable.CP2<View<?>, Boolean>> viewShowListeners = Listeners.create();

    @Override
    public void destroy() {
        if (this.scheduler != null) {
            // shutdown lets already queued tasks run; the field is cleared, so a later schedule
            // call builds a new executor.
            this.scheduler.shutdown();
            this.scheduler = null;
        }
        super.destroy();
    }

    private String getKey(Object primary, Object secondary) {
        // Pairs are told apart only by their two hash codes, e.g. holder hash 17 and view hash 42
        // give "17.42".
        return primary.hashCode() + "." + secondary.hashCode();
    }

    public <T> void registerUpdate(HolderView<T> holder, View<?> view) {
        HolderViewUpdateAdapter<T> adapter = new HolderViewUpdateAdapter<T>();
        adapter.holder = holder;
        adapter.view = view;
        holder.getListeners().add(adapter);

        String key = getKey(holder, view);
        // One adapter per holder/view pair; a second registration fails here when assertions are
        // enabled.
        assert !holderViewAdapters.containsKey(key);
        holderViewAdapters.put(key, adapter);
    }

    public <T> void unregisterUpdate(HolderView<T> holder, View<?> view) {
        String key = getKey(holder, view);
        // Must mirror an earlier registerUpdate with the same holder and view.
        HolderViewUpdateAdapter<T> adapter = LangHelper.cast(holderViewAdapters.remove(key));
        holder.getListeners().remove(adapter);

        assert adapter != null;
    }

    public <T> void registerUpdate(RegistryView<T> registry, View<?> view) {
        RegistryViewUpdateAdapter<T> adapter = new RegistryViewUpdateAdapter<T>();
        adapter.registry = registry;
        adapter.view = view;
        registry.addListener(adapter);

        String key = getKey(registry, view);
        assert !registryViewAdapters.containsKey(key);
        registryViewAdapters.put(key, adapter);
    }

    public <T> void unregisterUpdate(RegistryView<T> registry, View<?> view) {
        String key = getKey(registry, view);
        RegistryViewUpdateAdapter<T> adapter = LangHelper.cast(registryViewAdapters.remove(key));
        registry.removeListener(adapter);
        assert adapter != null;
    }

    public boolean isUiThread() {
        // Every UI-thread call delegates to the adapter in uiThreadAdapter, which must be set
        // before any view work.
        return uiThreadAdapter.get().isUiThread();
    }

    public void runInUiThread(Runnable command) {
        uiThreadAdapter.get().runInUiThread(command);
    }

    public Holder<UiThreadAdapter> uiThreadAdapter() {
        return uiThreadAdapter;
    }

    public void handle(Throwable t) {
        log.error("View error", t);
        uiThreadAdapter.get().handle(t);
    }

    class HolderViewUpdateAdapter<T> extends HolderListener.Adapter<T> implements Runnable {
        HolderView<T> holder;
        View<?> view;

        @Override
        public void afterSet(HolderView<T> holder, T value, T oldValue) {
            // Changes made off the UI thread are re-posted there, with this adapter as the
            // Runnable.
            if (isUiThread()) {
                view.update();
            } else {
                runInUiThread(this);
            }
        }

        @Override
        public void run() {
            assert isUiThread();
            view.update();
        }
    }

    class RegistryViewUpdateAdapter<T> extends RegistryListener.Adapter<T> {
        RegistryView<T> registry;
        View<?> view;

        @Override
        public void afterAdd(RegistryView<T> registry, T element, int index) {
            // Unlike holder changes, registry changes update the view on whatever thread raised
            // the event.
            view.update();
        }

        @Override
        public void afterRemove(RegistryView<T> registry, T element, int index) {
            view.update();
        }
    }

    void checkScheduler() {
        if (scheduler == null) {
            // Created on first schedule call, not at construction.
            scheduler = new ScheduledThreadPoolExecutor(2, new PrefixedThreadFactory("view-executor-"));
        }
    }

    public void schedule(Runnable runnable) {
        checkScheduler();
        scheduler.execute(runnable);
    }

    public void schedule(Runnable runnable, long delay) {
        checkScheduler();
        // delay is in milliseconds.
        scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    public <T extends View<?>> T createView(Class<T> type) {
        // Views are pooled per class; disposeView hands them back.
        Pool<T> pool = poolApi.getPool(type);
        return pool.get();
    }

    public <M, T extends View<?> & Bindable<M>> T createView(Class<T> type, M model) {
        T view = createView(type);
        view.bind(model);
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View<?>> void disposeView(Class<T> type, T view) {
        if (view instanceof Bindable) {
            Bindable<?> bindable = LangHelper.cast(view);
            // Views are unbound before pooling, so a pooled view keeps no model.
            bindable.unbindSafe();
        }
        Pool<T> pool = poolApi.getPool(type);
        pool.put(view);
    }

    public <T extends View<?>> void disposeView(T view) {
        assert view != null;
        // The runtime class picks the pool, so a subclass instance goes back to its own pool.
        Class<T> type = (Class<T>) view.getClass();
        disposeView(type, view);
    }

    public Executor uiThreadExecutor() {
        return uiThreadExecutor;
    }

    public void showView(View<?> view, boolean show) {
        final int n = viewShowListeners.size();
        if (n > 0) {
            // n is read once; listeners run from last added to first.
            for (int i = n - 1; i >= 0; i--) {
                Callable.CP2<View<?>, Boolean> listener = viewShowListeners.get(i);
                listener.call(view, show);
            }
        }
    }

    public Listeners<Callable.CP2<View<?>, Boolean>> getViewShowListeners() {
        return viewShowListeners;
    }

}
