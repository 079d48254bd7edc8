package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;

/**
 * Tabs over the bound holder: the tab of its value is checked and its view visible, the others
 * not.
 */
public class TabsAdapter<E> extends BindableImpl<Holder<E>> {

	/**
	 * The checked tab's button takes no touches.
	 */
	public boolean selectedButtonUntouchable;

	/**
	 * A click on a tab's button sets its key to the holder.
	 */
	public boolean registerButtonClickListener = true;

	final Array<E> keys = LangHelper.array();

	final Array<Button> buttons = LangHelper.array();

	final Array<ModelAwareGdxView<?>> views = LangHelper.array();

	final HolderListener<E> listener = new HolderListener.Adapter<E>() {

		@Override
		public void afterSet(HolderView<E> holder, E newValue, E oldValue) {
			for (int i = 0; i < keys.size; i++) {
				boolean selected = keys.get(i) == newValue;
				Button button = buttons.get(i);
				button.setChecked(selected);
				if (selectedButtonUntouchable) {
					button.setTouchable(selected ? Touchable.disabled : Touchable.enabled);
				}
				views.get(i).setVisible(selected);
			}
		}
	};

	public void addTab(final E key, Button button, ModelAwareGdxView<?> view) {
		keys.add(key);
		buttons.add(button);
		views.add(view);
		if (registerButtonClickListener) {
			button.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (isBound()) {
						model.set(key);
					}
				}
			});
		}
	}

	@Override
	protected void onBind(Holder<E> model) {
		super.onBind(model);
		model.addListener(listener, true);
	}

	@Override
	protected void onUnbind(Holder<E> model) {
		model.removeListener(listener);
		super.onUnbind(model);
	}
}
