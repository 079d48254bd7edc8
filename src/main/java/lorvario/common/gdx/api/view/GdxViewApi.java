package lorvario.common.gdx.api.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.view.View;
import lorvario.common.api.view.UiThreadAdapter;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.SliderTextInput;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Listeners;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.MLongHolder;
import lorvario.util.lang.value.Range;

/**
 * Registered as the view API's UI-thread adapter in init, so isUiThread and runInUiThread here
 * decide on which thread view work runs.
 */
public class GdxViewApi extends AbstractApi implements UiThreadAdapter {

	@Autowired
	GraphicsApi graphicsApi;

	@Autowired
	ViewApi viewApi;

	Callable.CP2<String, Label> labelUpdater = new Callable.CP2<String, Label>() {

		@Override
		public void call(String text, Label label) {
			setLabelText(label, text);
		}
	};

	final Listeners<GdxViewListener> listeners = new Listeners<GdxViewListener>();

	public final GenericPayloadEventManager<GdxViewApiEvent> events = GenericPayloadEventManager.create(this);

	/**
	 * A view that one of these rejects is neither shown nor hidden.
	 */
	public final Array<Filter<ModelAwareGdxView<?>>> showViewFilters = LangHelper.array();

	public ModelAwareGdxView<?> eventView;

	public boolean eventShow;

	public Actor clickActor;

	@Override
	public void init() {
		super.init();

		viewApi.uiThreadAdapter().set(this);
	}

	@Override
	public boolean isUiThread() {
		return GdxHelper.isGdxThread();
	}

	@Override
	public void runInUiThread(Runnable command) {
		Gdx.app.postRunnable(command);
	}

	@Override
	public void handle(Throwable t) {
		log.error(t);
		LangHelper.handleRuntime(t);
	}

	public void setLabelText(final Label label, final CharSequence text) {
		// Label text is only changed on the Gdx thread; calls from other threads post the change
		// instead. A null text becomes an empty string either way.
		if (GdxHelper.isGdxThread()) {
			label.setText(text == null ? "" : text);
		}
		else {
			final CharSequence sequence = text;
			runInUiThread(new Runnable() {

				@Override
				public void run() {
					label.setText(sequence == null ? "" : sequence);
				}
			});
		}
	}

	public TextButton createSystemTextButton(String text) {
		Skin skin = graphicsApi.getSystemSkin();
		return new TextButton(text, skin);
	}

	public SliderTextInput createSliderTextInput(final MIntHolder holder, Range<Integer> range) {
		Skin skin = graphicsApi.getSystemSkin();
		final SliderTextInput result = new SliderTextInput();
		result.label = new Label(holder.getId(), skin);
		// The slider steps by 1 between range.min and range.max, and its value is truncated to int
		// before it reaches the holder.
		result.slider = new Slider(range.min, range.max, 1, false, skin);
		result.slider.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				float value = result.slider.getValue();
				holder.setInt((int) value);
			}
		});
		result.textField = new TextField("", skin);
		result.textField.setTextFieldListener(new TextField.TextFieldListener() {

			@Override
			public void keyTyped(TextField textField, char key) {
				// Only Enter or Return commits the typed text. A comma is accepted as the decimal
				// separator and the fraction is truncated, so "3,7" sets 3. Text that is not a
				// number is ignored.
				if (key == '\n' || key == '\r') {
					try {
						float value = Float.parseFloat(textField.getText().replace(',', '.'));
						holder.setInt((int) value);
					}
					catch (NumberFormatException e) {
						// not a number: the holder keeps its value
					}
				}
			}
		});

		HolderListener<MInt> holderListener = new HolderListener.Adapter<MInt>() {

			// Every holder change is pushed to both the text field and the slider, keeping both
			// widgets in step with the holder.
			@Override
			public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
				result.textField.setText(String.valueOf(newValue.getValue()));
				result.slider.setValue(newValue.getValue());
			}
		};
		holder.addListener(holderListener, true);

		return result;
	}

	/**
	 * The same over a long holder, through an int holder that mirrors it both ways.
	 */
	public SliderTextInput createSliderTextInput(final MLongHolder holder, Range<Integer> range) {
		final MIntHolder mirror = new MIntHolder((int) holder.getLong());
		mirror.addListener(new HolderListener.Adapter<MInt>() {

			@Override
			public void afterSet(HolderView<MInt> h, MInt newValue, MInt oldValue) {
				holder.setLong(newValue.getValue());
			}
		});
		holder.addListener(new HolderListener.Adapter<MLong>() {

			@Override
			public void afterSet(HolderView<MLong> h, MLong newValue, MLong oldValue) {
				mirror.setInt((int) newValue.getValue());
			}
		});
		return createSliderTextInput(mirror, range);
	}

	public void setDisabled(Button button, boolean disabled) {
		button.setDisabled(disabled);
		int n = listeners.size();
		if (n > 0) {
			// Listeners are called from last to first, so one that removes itself during the
			// callback does not cause another to be skipped.
			for (int i = n - 1; i >= 0; --i) {
				listeners.get(i).afterButtonSetDisabled(button);
			}
		}
	}

	public Listeners<GdxViewListener> getListeners() {
		return listeners;
	}

	public void disposeChildViews(Group group) {
		assert group != null;

		SnapshotArray<Actor> children = group.getChildren();
		// Only direct children are checked. Views attached as their user objects are disposed,
		// then all children are removed.
		for (int i = 0; i < children.size; ++i) {
			Actor child = children.get(i);
			Object obj = child.getUserObject();
			if (obj instanceof View<?>) {
				View<?> view = (View<?>) obj;
				viewApi.disposeView(view);
			}
		}
		group.clearChildren();
	}

	public <T extends View<?>> T createView(Class<T> type) {
		return viewApi.createView(type);
	}

	/** the view's actor leaves its parent too: its callers drop the view (a removed pointer, a faded bubble) */
	public <T extends View<?>> void disposeView(T view) {
		((Actor) view.getView()).remove();
		viewApi.disposeView(view);
	}

	public void showView(ModelAwareGdxView<?> view, boolean show) {
		showView(view, show, true);
	}

	/**
	 * @param fireEvent
	 *            false hides or shows the view without a Show event
	 */
	public void showView(ModelAwareGdxView<?> view, boolean show, boolean fireEvent) {
		for (int i = 0; i < showViewFilters.size; i++) {
			if (!showViewFilters.get(i).accept(view)) {
				return;
			}
		}
		viewApi.showView(view, show);
		if (fireEvent) {
			eventView = view;
			eventShow = show;
			events.fireEvent(GdxViewApiEvent.Show, this);
		}
	}

	/**
	 * For an actor that is no view's root, shown or hidden inside view: such actors have no slides
	 * and raise no Show event.
	 */
	public void showComponent(Actor actor, ModelAwareGdxView<?> view, boolean show) {
	}

	public void onClick(Actor actor) {
		clickActor = actor;
		events.fireEvent(GdxViewApiEvent.Click, this);
	}

	/**
	 * @return the view whose root is actor
	 */
	public ModelAwareGdxView<?> findView(Actor actor) {
		Object obj = actor.getUserObject();
		return obj instanceof ModelAwareGdxView ? (ModelAwareGdxView<?>) obj : null;
	}

	/**
	 * @return the nearest view up from actor, actor itself included
	 */
	public ModelAwareGdxView<?> findParentView(Actor actor) {
		return ModelAwareGdxView.findView(actor);
	}

	/**
	 * @return the first view of the type in the tree of actor, depth first
	 */
	public <T extends ModelAwareGdxView<?>> T findView(Class<T> type, Actor actor) {
		Object obj = actor.getUserObject();
		if (type.isInstance(obj)) {
			return type.cast(obj);
		}
		if (actor instanceof Group) {
			SnapshotArray<Actor> children = ((Group) actor).getChildren();
			for (int i = 0; i < children.size; i++) {
				T result = findView(type, children.get(i));
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}
}
