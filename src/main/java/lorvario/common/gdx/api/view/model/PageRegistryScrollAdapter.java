package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.math.MathUtils;

import lorvario.util.lang.Callable;

/**
 * Scrolls a page of the pane's width at a time, settling on the nearest page when the scrolling
 * stops.
 */
public class PageRegistryScrollAdapter<M, V extends ModelAwareGdxView<?>> extends RegistryScrollAdapter<M, V> {

	/**
	 * Called with the element of the page that the pane settles on.
	 */
	public Callable.CP<M> callable;

	int page = -1;

	@Override
	public void buildLayout() {
		super.buildLayout();
		page = -1;
		updatePage();
	}

	@Override
	public void scrollPositionChanged() {
		updatePage();
	}

	void updatePage() {
		int n = model == null ? 0 : model.size();
		if (n > 0 && !scroll.isScrolling()) {
			float width = scroll.getWidth();
			int p = width > 0 ? MathUtils.clamp(Math.round(scroll.getScrollX() / width), 0, n - 1) : 0;
			scroll.setScrollX(p * width);
			if (p != page) {
				page = p;
				if (callable != null) {
					callable.call(model.get(p));
				}
			}
		}
	}
}
