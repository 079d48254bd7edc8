package lorvario.common.gdx.annotations.gen;

import lorvario.common.gdx.util.GdxTypeProperty;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

/**
 * One binding of generated code: the action shows value on target, and follows value while it is
 * a holder.
 */
public class GeneratedBindContext extends HolderListener.Adapter<Object> {

	public GdxGeneratedAnnotationManager manager;

	public GdxTypeProperty action;

	public Object target;

	public Object value;

	/**
	 * When set, values pass the manager's transform transformId first.
	 */
	public Object transformBean;

	public int transformId;

	public boolean inverse;

	public float interval;

	@SuppressWarnings("unchecked")
	public void bind(boolean bind) {
		if (value instanceof HolderView) {
			HolderView<Object> holder = (HolderView<Object>) value;
			if (bind) {
				holder.addListener(this, true);
			} else {
				holder.removeListener(this);
			}
		} else if (bind) {
			update(value);
		}
	}

	@Override
	public void afterSet(HolderView<Object> holder, Object newValue, Object oldValue) {
		update(newValue);
	}

	void update(Object v) {
		if (transformBean != null) {
			v = manager.getTransformedValue(v, transformId);
		}
		action.exec(manager.context, target, v, inverse);
	}
}
