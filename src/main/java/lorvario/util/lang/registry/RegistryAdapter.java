package lorvario.util.lang.registry;

import lorvario.common.api.pool.model.Pool;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

/**
 * Keeps one client (a view, say) bound to each element of the bound registry, keyed by its element.
 */
public class RegistryAdapter<M, C extends Bindable<M>> extends Bindable.Impl<RegistryView<M>> {

	public final RegistryMap<C, M> clients = RegistryMapImpl.createMap();

	/**
	 * Creates the client of an element; when null, clients come from the pool.
	 */
	public Callable.CRP<C, M> elementAwareClientFactory;

	public Pool<C> clientPool;

	public Callable.CP2<C, M> clientInitializerAfterBind;

	/**
	 * Disposes a client; when null, it is unbound and put back to the pool.
	 */
	public Callable.CP<C> clientDestructor;

	/**
	 * Elements it rejects get no client.
	 */
	public Filter<M> elementFilter;

	final RegistryListener<M> listener = new RegistryListener.Adapter<M>() {

		@Override
		public void afterAdd(RegistryView<M> registry, M element, int index) {
			createClient(registry, element, index);
		}

		@Override
		public void beforeRemove(RegistryView<M> registry, M element, int index) {
			C client = clients.findByKey(element);
			if (client != null) {
				disposeClient(client);
			}
		}
	};

	public RegistryMap<C, M> clients() {
		return clients;
	}

	@Override
	protected void onBind(RegistryView<M> registry) {
		super.onBind(registry);
		registry.addListener(listener, true);
	}

	@Override
	protected void onUnbind(RegistryView<M> registry) {
		registry.removeListener(listener);
		disposeClients();
		super.onUnbind(registry);
	}

	public void createClient(RegistryView<M> registry, M element, int index) {
		if (elementFilter != null && !elementFilter.accept(element)) {
			return;
		}
		C client = elementAwareClientFactory != null ? elementAwareClientFactory.call(element) : clientPool.get();
		client.bind(element);
		if (clientInitializerAfterBind != null) {
			clientInitializerAfterBind.call(client, element);
		}
		// filtered out elements leave the clients shorter than the registry
		clients.add(client, Math.min(index, clients.size()));
	}

	public void disposeClient(C client) {
		// removed while still bound, as its model is its key
		clients.remove(client);
		if (clientDestructor != null) {
			clientDestructor.call(client);
		} else {
			client.unbindSafe();
			clientPool.put(client);
		}
	}

	public boolean containsClient(C client) {
		return clients.contains(client);
	}

	void disposeClients() {
		for (int i = clients.size() - 1; i >= 0; i--) {
			disposeClient(clients.get(i));
		}
	}

	/**
	 * Disposes all clients and creates them again for the elements of the bound registry.
	 */
	public void rebuild() {
		disposeClients();
		RegistryView<M> registry = getModel();
		if (registry != null) {
			for (int i = 0; i < registry.size(); i++) {
				createClient(registry, registry.get(i), i);
			}
		}
	}
}
