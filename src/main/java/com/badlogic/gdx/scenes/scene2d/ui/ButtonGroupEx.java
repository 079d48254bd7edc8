package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;

/**
 * Buttons standing for values, of which the selected ones are checked and untouchable. It is
 * bound to the model's selection and checks the buttons again on every bind and click. A value
 * is selected when selectedFilter accepts it, else when it equals selectedValueFactory's value,
 * else when it equals the bound model. A click hands the button's value to actionHandler.
 */
public class ButtonGroupEx<T> extends BindableImpl<Object> {

	public Callable.CP<T> actionHandler;

	public Filter<T> selectedFilter;

	public Callable.CR<T> selectedValueFactory;

	/**
	 * Gets each button with the touchable the group gives it and returns the one to set.
	 */
	public Callable.CRP2<Touchable, Button, Touchable> touchableFilter;

	final ObjectMap<Button, T> buttons = new ObjectMap<Button, T>();

	final ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Button button = (Button) event.getListenerActor();
			if (!button.isDisabled() && actionHandler != null) {
				actionHandler.call(buttons.get(button));
			}
			// the button's own listener has flipped it already
			update();
		}
	};

	public void addButton(Button button, T value) {
		buttons.put(button, value);
		button.addListener(clickListener);
		update();
	}

	public void removeButton(Button button) {
		buttons.remove(button);
		button.removeListener(clickListener);
	}

	@Override
	protected void onBind(Object model) {
		super.onBind(model);
		update();
	}

	public boolean isSelected(T value) {
		if (selectedFilter != null) {
			return selectedFilter.accept(value);
		}
		return LangHelper.equals(value, selectedValueFactory != null ? selectedValueFactory.call() : model);
	}

	/**
	 * While unbound, no button is checked.
	 */
	public void update() {
		for (ObjectMap.Entry<Button, T> e : buttons) {
			boolean checked = isBound() && isSelected(e.value);
			e.key.setChecked(checked);
			Touchable touchable = checked ? Touchable.disabled : Touchable.enabled;
			e.key.setTouchable(touchableFilter == null ? touchable : touchableFilter.call(e.key, touchable));
		}
	}
}
