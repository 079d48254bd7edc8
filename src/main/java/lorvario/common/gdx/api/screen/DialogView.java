package lorvario.common.gdx.api.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

/**
 * One view shown in a {@link DialogEx}; state follows the dialog from show to hide.
 */
public class DialogView<M, V extends ModelAwareGdxView<M>> {

	public DialogEx dialog;

	public V view;

	public Class<V> viewType;

	/** not generic, so that a raw DialogView gives its state too */
	public static class StateHolder extends Holder.Impl<DialogState> {
		public StateHolder() {
			super(DialogState.HIDDEN);
		}
	}

	public final StateHolder state = new StateHolder();

	public boolean hideOnBack = true;

	public boolean hideOnClickOutside = true;

	/** asked first on back; true when it handled it */
	public Callable.CR<Boolean> backHandler;

	/** the view's button marked dialogDefault; back clicks it instead of a plain hide */
	public Button defaultButton;

	public void findDefaultButton() {
		defaultButton = findDefaultButton(view.getView(), false);
	}

	/** the first button marked dialogDefault, or the first shown one (a view may show one of several by its state) */
	static Button findDefaultButton(Actor actor, boolean shown) {
		if (shown && !actor.isVisible()) {
			return null;
		}
		if (actor instanceof ButtonEx && ((ButtonEx) actor).dialogDefault) {
			return (Button) actor;
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Button button = findDefaultButton(child, shown);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	public void onBack() {
		if (backHandler != null && backHandler.call()) {
			return;
		}
		if (!hideOnBack) {
			return;
		}
		// a view whose default buttons are all hidden (while its text types, or while it waits for its own way out) stays
		Button defaultButton = findDefaultButton(view.getView(), true);
		if (defaultButton == null && this.defaultButton != null) {
			return;
		}
		if (defaultButton != null && defaultButton.getStage() != null && !defaultButton.isDisabled()) {
			InputEvent event = new InputEvent();
			event.setStage(defaultButton.getStage());
			event.setTarget(defaultButton);
			event.setListenerActor(defaultButton);
			for (EventListener l : defaultButton.getListeners()) {
				if (l instanceof ClickListener) {
					((ClickListener) l).clicked(event, 0, 0);
				}
			}
		} else {
			hide();
		}
	}

	public void hide() {
		if (state.is(DialogState.SHOWING, DialogState.SHOWN)) {
			dialog.hide();
		}
	}

	public void close() {
		hide();
	}

	@Override
	public String toString() {
		return viewType == null ? super.toString() : viewType.getSimpleName() + ":" + state.get();
	}
}
