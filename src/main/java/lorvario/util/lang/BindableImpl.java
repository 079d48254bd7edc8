package lorvario.util.lang;

/**
 * Unified approach for bindings
 * 
 * @param <M>
 *            Model class
 */
public class BindableImpl<M> extends GenericBean implements Bindable<M> {

	private final transient Holder<M> modelHolder = new Holder.Impl<M>();

	protected transient M model;

	private transient BindableState state = BindableState.UNBOUND;

	@Override
	public M getModel() {
		return model;
	}

	/**
	 * Locks or unlocks bound model if it is {@link Lockable}
	 * 
	 * @param model
	 *            bound model
	 * @param lock
	 *            true for lock, false for unlock
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" })
	void lock(M model, boolean lock) {
		if (model instanceof Lockable) {
			Lock l = ((Lockable) model).getLock();
			if (lock) {
				l.lock(this);
			} else {
				l.unlock(this);
			}
		}
	}

	@Override
	public final void bind(M model) {
		log.debugMethodBegin();

		// model must not be null, previous model gets unbound
		validate(model != null);
		if (isBound()) {
			unbind();
		}

		// do binding logic
		state = BindableState.BINDING;

		lock(model, true);

		this.model = model;
		onBind(model);
		modelHolder.set(model);
		state = BindableState.BOUND;

		log.debugMethodEnd();
	}

	/**
	 * Unbinds if model == null
	 * 
	 * @param model
	 */
	public final void bindSafe(M model) {
		if (model == null) {
			unbindSafe();
		} else {
			bind(model);
		}
	}

	@Override
	public final void unbind() {
		log.debugMethodBegin();

		if (state == BindableState.BOUND) {
			state = BindableState.UNBINDING;
			modelHolder.set(null);
			onUnbind(model);
			lock(model, false);
			model = null;
			afterUnbind();
			state = BindableState.UNBOUND;
		}

		log.debugMethodEnd();
	}

	protected void afterUnbind() {
	}

	protected void onUnbind(M model) {
	}

	protected void onBind(M model) {
	}

	@Override
	public boolean isBound() {
		return model != null;
	}

	@Override
	public M getId() {
		return model;
	}

	/**
	 * Raises ISE if not bound
	 */
	public void validateBound() {
		if (!isBound()) {
			throw new IllegalStateException("Not bound: " + this);
		}
	}

	public static <M> void bindAll(M model, Bindable<M>... bindables) {
		for (Bindable<M> bindable : bindables) {
			bindable.bind(model);
		}
	}

	public static void unbindAll(Bindable<?>... bindables) {
		if (bindables != null) {
			for (Bindable<?> bindable : bindables) {
				bindable.unbindSafe();
			}
		}
	}

	@Override
	public HolderView<M> getModelHolder() {
		return modelHolder;
	}

	@Override
	public void unbindSafe() {
		if (isBound() && !isUnbinding()) {
			unbind();
		}
	}

	@Override
	public boolean isBinding() {
		return state == BindableState.BINDING;
	}

	@Override
	public boolean isUnbinding() {
		return state == BindableState.UNBINDING;
	}

	@Override
	public BindableState getState() {
		return state;
	}

	/**
	 * Just sequently unbinds/binds model. Resets internal state
	 * 
	 * @see #unbind()
	 * @see #bind(Object)
	 */
	public void rebind() {
		M tmp = model;
		unbindSafe();
		bind(tmp);
	}

	@Override
	public void destroy() {
		unbindSafe();
		super.destroy();
	}
}
