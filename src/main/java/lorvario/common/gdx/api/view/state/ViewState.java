package lorvario.common.gdx.api.view.state;

import lorvario.util.lang.IdAware;

/**
 * A view shown by a {@link ViewStateManager}: its id, the model it shows and whether it waits for
 * other exclusive views.
 */
public class ViewState<V> implements IdAware<V> {

	public V id;

	public Object model;

	public boolean exclusive;

	@Override
	public V getId() {
		return id;
	}
}
