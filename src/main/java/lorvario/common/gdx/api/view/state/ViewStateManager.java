package lorvario.common.gdx.api.view.state;

import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.net.http.HttpResponse;

/**
 * The views a model wants shown, by id; a {@link ViewStateManagerAdapter} bound to it shows them.
 */
public class ViewStateManager<V> {

	/**
	 * The model of views shown without one.
	 */
	public Object defaultModel;

	@SuppressWarnings("unchecked")
	public final RegistryMap<ViewState<V>, V> states = RegistryMapImpl.createMap();

	public void show(V id) {
		show(id, defaultModel, false);
	}

	public void show(V id, Object model) {
		show(id, model, false);
	}

	public void showExclusive(V id) {
		show(id, defaultModel, true);
	}

	public void showExclusive(V id, Object model) {
		show(id, model, true);
	}

	/**
	 * Does nothing for a view already shown.
	 */
	void show(V id, Object model, boolean exclusive) {
		if (!isVisible(id)) {
			ViewState<V> state = new ViewState<V>();
			state.id = id;
			state.model = model;
			state.exclusive = exclusive;
			states.add(state);
		}
	}

	/**
	 * @return the number of views hidden, 0 when it was not shown
	 */
	public int hide(V id) {
		return states.removeKeySafe(id) == null ? 0 : 1;
	}

	public void hideAll() {
		states.clear();
	}

	public boolean isVisible(V id) {
		return states.containsKey(id);
	}

	public boolean isAnyVisible(V... ids) {
		for (V id : ids) {
			if (isVisible(id)) {
				return true;
			}
		}
		return false;
	}

	public void processResponse(HttpResponse response, HtmlWriter writer) {
		writer.h3("views");
		writer.tableHeader("view", "model", "exclusive");
		for (ViewState<V> state : states) {
			writer.tr().td(state.id).td(state.model).td(state.exclusive).endTr();
		}
		writer.endTable();
	}
}
