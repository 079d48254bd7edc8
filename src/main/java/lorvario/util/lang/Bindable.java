/*
 * Contract for objects bound to a model of type M, reporting bind and unbind progress as a
 * BindableState; Impl subclasses BindableImpl.
 */
package lorvario.util.lang;

public interface Bindable<M> extends IdAware<M> {

	M getModel();

	void bind(M model);

	void unbind();

	void unbindSafe();

	boolean isBound();

	boolean isBinding();

	boolean isUnbinding();

	BindableState getState();

	HolderView<M> getModelHolder();

	class Impl<M> extends BindableImpl<M> {
	}
}
