package lorvario.common.gdx.api.view.model;

import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

/**
 * A registry scroll adapter over its own list of models, each added with the type of its view.
 */
public class ScrollAdapter extends RegistryScrollAdapter<Object, ModelAwareGdxView<?>> {

	final Registry<Object> models = RegistryImpl.create();

	public boolean hideButtons;

	public <V extends ModelAwareGdxView<?>> V addView(Object model, Class<V> type) {
		if (!isBound()) {
			bind(models);
		}
		viewType = type;
		models.add(model);
		return type.cast(views.getLast());
	}

	public <V extends ModelAwareGdxView<?>> void addViews(Iterable<?> models, Class<V> type) {
		for (Object model : models) {
			addView(model, type);
		}
	}

	/**
	 * A model may be added more than once, so the views are disposed before the models leave.
	 */
	public void clear() {
		for (int i = views.size() - 1; i >= 0; i--) {
			disposeView(views.remove(i));
		}
		models.clear();
		buildLayout();
	}
}
