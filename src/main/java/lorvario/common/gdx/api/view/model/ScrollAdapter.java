package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

/**
 * Views added one by one, each bound to its own model, in the table of a scroll pane, which is the
 * view of this adapter.
 */
public class ScrollAdapter extends ModelAwareGdxView<Object> {

	public final Table table = new Table();

	public final ScrollPaneEx scroll = new ScrollPaneEx(table);

	@SuppressWarnings("unchecked")
	public final RegistryMap<ModelAwareGdxView<?>, Object> views = RegistryMapImpl.createMap();

	/**
	 * Views per row; 0 puts all in one row.
	 */
	public int columns;

	public boolean hideButtons;

	public boolean disableScissors;

	@Override
	public void init() {
		super.init();
		setView(scroll);
	}

	public <M, V extends ModelAwareGdxView<M>> V addView(M model, Class<V> type) {
		V view = viewApi.createView(type);
		view.bind(model);
		views.add(view);
		table.add(view.getView());
		if (columns > 0 && views.size() % columns == 0) {
			table.row();
		}
		return view;
	}

	public <M, V extends ModelAwareGdxView<M>> void addViews(Iterable<? extends M> models, Class<V> type) {
		for (M model : models) {
			addView(model, type);
		}
	}

	public void clear() {
		// views are keyed by their models, so they leave the map before they are unbound
		for (int i = views.size() - 1; i >= 0; i--) {
			viewApi.disposeView(views.remove(i));
		}
		table.clearChildren();
	}

	public void setHBox() {
		columns = 0;
		scroll.setScrollingDisabled(false, true);
	}

	public void setVBox() {
		columns = 1;
		scroll.setScrollingDisabled(true, false);
	}
}
