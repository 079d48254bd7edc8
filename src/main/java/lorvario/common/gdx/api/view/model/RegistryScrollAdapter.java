package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

/**
 * Keeps a view of viewType bound to each element of the bound registry, laid out in the table of a
 * scroll pane, which is the view of this adapter. The layout is rebuilt after each change.
 */
public class RegistryScrollAdapter<M, V extends ModelAwareGdxView<?>> extends ModelAwareGdxView<RegistryView<M>> {

	public enum FillPreference {
		PREFER_FILL_ROW, PREFER_FILL_COLUMN
	}

	public static final Callable.CP<RegistryScrollAdapter> LAYOUT_ALIGN_TOP = new Callable.CP<RegistryScrollAdapter>() {

		@Override
		public void call(RegistryScrollAdapter p) {
			p.table.top();
		}
	};

	public Class<? extends V> viewType;

	@SuppressWarnings("unchecked")
	public final RegistryMap<V, M> views = RegistryMapImpl.createMap();

	public final GenericPayloadEventManager<RegistryScrollEvent> events = GenericPayloadEventManager.create(this);

	/**
	 * Set for the event being fired.
	 */
	public transient V eventView;

	public transient M eventModel;

	public final Table table = new Table();

	/**
	 * Views per row; 0 takes rows instead, and with neither all views share one row.
	 */
	public int columns;

	public int rows;

	public FillPreference fillPreference = FillPreference.PREFER_FILL_ROW;

	public Actor padTop;

	public Actor padBottom;

	public boolean disableScissors;

	public boolean clipOnXOnly;

	/**
	 * True once the table holds the views of the bound registry.
	 */
	public boolean contentValid;

	public Pool<M> externalPool;

	public Callable.CP<RegistryScrollAdapter> layoutPostprocessor;

	/**
	 * Called with each view and its cell as the layout is built.
	 */
	public Callable.CP2<V, Cell<Actor>> callbackLayout;

	/**
	 * Called with each element and its view once the view is bound.
	 */
	public Callable.CP2<M, V> viewInitializer;

	/**
	 * With an animation action factory set, added and removed views play its action on their
	 * actor; a removed view is disposed when the action ends.
	 */
	public boolean animated;

	public transient boolean animatedAdd;

	public transient V animatedView;

	Callable.CRP<Action, RegistryScrollAdapter<M, V>> animationActionFactory;

	public final ScrollPaneEx scroll = new ScrollPaneEx(table) {

		@Override
		public void visualScrollX(float pixels) {
			super.visualScrollX(pixels);
			scrollPositionChanged();
		}

		@Override
		public void visualScrollY(float pixels) {
			super.visualScrollY(pixels);
			scrollPositionChanged();
		}

		@Override
		public boolean clipBegin(float x, float y, float width, float height) {
			return clipOnXOnly ? super.clipBegin(x, y - Short.MAX_VALUE, width, height + 2 * Short.MAX_VALUE)
					: super.clipBegin(x, y, width, height);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			if (disableScissors) {
				// draw outside of the current clip area
				Rectangle rect = ScissorStack.popScissors();
				super.draw(batch, parentAlpha);
				batch.flush();
				ScissorStack.pushScissors(rect);
			} else {
				super.draw(batch, parentAlpha);
			}
		}
	};

	final RegistryListener<M> registryListener = new RegistryListener.Adapter<M>() {

		@Override
		public void afterAdd(RegistryView<M> registry, M element, int index) {
			onAdd(element, index);
		}

		@Override
		public void beforeRemove(RegistryView<M> registry, M element, int index) {
			onRemove(element);
		}
	};

	@Override
	public void init() {
		super.init();
		setView(scroll);
	}

	@Override
	protected void onBind(RegistryView<M> model) {
		super.onBind(model);
		model.addListener(registryListener, true);
		buildLayout();
	}

	@Override
	protected void onUnbind(RegistryView<M> model) {
		model.removeListener(registryListener);
		// views are keyed by their models, so they leave the map before they are unbound
		for (int i = views.size() - 1; i >= 0; i--) {
			disposeView(views.remove(i));
		}
		table.clearChildren();
		contentValid = false;
		super.onUnbind(model);
	}

	public V createView(M element) {
		assert viewType != null;
		return viewApi.createView(viewType);
	}

	protected void disposeView(V view) {
		view.getView().remove();
		viewApi.disposeView(view);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void onAdd(M element, int index) {
		eventModel = element;
		events.fireEvent(RegistryScrollEvent.createViewBefore, this);
		V view = createView(element);
		eventView = view;
		events.fireEvent(RegistryScrollEvent.viewCreated, this);
		((ModelAwareGdxView) view).bind(element);
		if (viewInitializer != null) {
			viewInitializer.call(element, view);
		}
		views.add(view, index);
		if (!isBinding()) {
			buildLayout();
			if (isAnimated()) {
				animatedAdd = true;
				animatedView = view;
				Action action = animationActionFactory.call(this);
				if (action != null) {
					view.getView().addAction(action);
				}
			}
		}
	}

	protected void onRemove(M element) {
		final V view = views.findByKey(element);
		if (view == null) {
			return;
		}
		eventView = view;
		events.fireEvent(RegistryScrollEvent.viewRemoveBegin, this);
		views.remove(view);
		if (isAnimated() && !isUnbinding()) {
			animatedAdd = false;
			animatedView = view;
			// a factory that animates only additions gives no action here: the view goes at once
			Action action = animationActionFactory.call(this);
			if (action != null) {
				view.getView().addAction(Actions.sequence(action, Actions.run(new Runnable() {

					@Override
					public void run() {
						disposeView(view);
						buildLayout();
					}
				})));
				return;
			}
		}
		disposeView(view);
		if (!isUnbinding()) {
			buildLayout();
		}
	}

	boolean isAnimated() {
		return animated && animationActionFactory != null;
	}

	/**
	 * Puts the views in the table: row after row, or with PREFER_FILL_COLUMN column after column.
	 */
	public void buildLayout() {
		table.clearChildren();
		int n = views.size();
		int c = columns > 0 ? columns : rows > 0 ? (n + rows - 1) / rows : n;
		int r = c > 0 ? (n + c - 1) / c : 0;
		if (padTop != null) {
			table.add(padTop).colspan(Math.max(c, 1)).row();
		}
		for (int y = 0; y < r; y++) {
			for (int x = 0; x < c; x++) {
				int i = fillPreference == FillPreference.PREFER_FILL_COLUMN ? x * r + y : y * c + x;
				if (i < n) {
					V view = views.get(i);
					Cell<Actor> cell = table.add(view.getView());
					if (callbackLayout != null) {
						callbackLayout.call(view, cell);
					}
					eventView = view;
					events.fireEvent(RegistryScrollEvent.viewAdded, this);
				}
			}
			table.row();
		}
		if (padBottom != null) {
			table.add(padBottom).colspan(Math.max(c, 1));
		}
		// laid out at once in its pane: a slide show reads each view's place right after this
		scroll.validate();
		contentValid = true;
		if (layoutPostprocessor != null) {
			layoutPostprocessor.call(this);
		}
		events.fireEvent(RegistryScrollEvent.afterBuildLayout, this);
	}

	/**
	 * Called as the visible scroll position changes.
	 */
	public void scrollPositionChanged() {
	}

	/**
	 * Puts in out the elements whose views show at least the fraction of their width in the pane,
	 * widened by pad pixels on both sides.
	 */
	@SuppressWarnings("unchecked")
	public void getVisibleElements(Array<M> out, float fraction, int pad) {
		out.clear();
		float left = scroll.getVisualScrollX() - pad;
		float right = scroll.getVisualScrollX() + scroll.getScrollWidth() + pad;
		for (V view : views) {
			Actor actor = view.getView();
			if (Math.min(right, actor.getRight()) - Math.max(left, actor.getX()) >= actor.getWidth() * fraction) {
				out.add((M) view.getModel());
			}
		}
	}

	public void setHBox() {
		rows = 1;
		columns = 0;
		scroll.setScrollingDisabled(false, true);
	}

	public void setVBox() {
		columns = 1;
		rows = 0;
		scroll.setScrollingDisabled(true, false);
	}

	public void disableScroll() {
		scroll.disableScroll();
	}

	public void setAnimationActionFactory(Callable.CRP<Action, RegistryScrollAdapter<M, V>> factory) {
		animationActionFactory = factory;
	}

	public V findView(M element) {
		return views.findByKey(element);
	}

	public V getView(M element) {
		return views.getByKey(element);
	}

	public void scrollX(M element) {
		scrollTo(findView(element));
	}

	public void scrollY(M element) {
		scrollTo(findView(element));
	}

	public void scrollY(V view) {
		scrollTo(view);
	}

	/**
	 * Centres the view in the pane; a null view does nothing.
	 */
	void scrollTo(V view) {
		if (view != null) {
			scroll.validate();
			scroll.scrollToActor(view.getView());
		}
	}
}
