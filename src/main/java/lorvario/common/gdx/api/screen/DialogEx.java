package lorvario.common.gdx.api.screen;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The dialog a {@link DialogView} is shown in. It fills its parent, its view lies in its middle; bg
 * lies under the view and takes the clicks outside it.
 */
public class DialogEx extends Dialog {

	public final DialogManager dialogManager;

	public final DialogView dialogView;

	public float fadeTime;

	public final Actor bg = new Actor();

	/** the screen it was shown on */
	Screen screen;

	final Runnable shown = new Runnable() {
		@Override
		public void run() {
			setState(DialogState.SHOWN);
		}
	};

	public DialogEx(DialogManager dialogManager, DialogView dialogView) {
		super("", dialogManager.getWindowStyle(null));
		this.dialogManager = dialogManager;
		this.dialogView = dialogView;
		setMovable(false);
		// it lies in a group (show(Group)), not on the stage's root, whose origin Window's keep-within-stage takes for its own
		setKeepWithinStage(false);
		addActor(bg);
		bg.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (DialogEx.this.dialogView.hideOnClickOutside) {
					hide();
				}
			}
		});
	}

	@Override
	public Dialog show(Stage stage) {
		return show(stage.getRoot());
	}

	public DialogEx show(Group group) {
		clearActions();
		Stage stage = group.getStage();
		boolean sized = stage == null || (group.getWidth() > 0 && group.getHeight() > 0);
		setBounds(0, 0, sized ? group.getWidth() : stage.getWidth(), sized ? group.getHeight() : stage.getHeight());
		group.addActor(this);
		if (stage != null) {
			stage.cancelTouchFocus();
			stage.setKeyboardFocus(this);
			stage.setScrollFocus(this);
		}
		setState(DialogState.SHOWING);
		Action action = createAction(true);
		addAction(action == null ? Actions.run(shown) : Actions.sequence(action, Actions.run(shown)));
		return this;
	}

	/** hides with the hide action, unless the view refuses */
	@Override
	public void hide() {
		if (isShowing() && (dialogView.view == null || dialogView.view.acceptParentDialogHide(dialogView))) {
			setState(DialogState.HIDING);
			Action action = createAction(false);
			hide(action == null ? Actions.delay(0) : action);
		}
	}

	public void hideImmediately() {
		if (isShowing()) {
			setState(DialogState.HIDING);
			hide(null);
		}
	}

	boolean isShowing() {
		return dialogView.state.is(DialogState.SHOWING, DialogState.SHOWN);
	}

	@Override
	public boolean remove() {
		boolean result = super.remove();
		if (dialogView.state.isNot(DialogState.HIDDEN)) {
			setState(DialogState.HIDDEN);
		}
		return result;
	}

	@Override
	public void layout() {
		super.layout();
		bg.setBounds(0, 0, getWidth(), getHeight());
		// the view lies in the middle of the dialog, which fills its parent
		if (dialogView.view != null) {
			Actor view = (Actor) dialogView.view.getView();
			view.setPosition(Math.round((getWidth() - view.getWidth()) / 2), Math.round((getHeight() - view.getHeight()) / 2));
		}
	}

	/** the view's own action first, then the manager's factory, then a fade */
	Action createAction(boolean show) {
		Action action = dialogView.view == null ? null : dialogView.view.createDialogAction(this, show);
		if (action == null && dialogManager.dialogActionFactory != null) {
			action = dialogManager.dialogActionFactory.call(dialogView, show);
		}
		if (action == null) {
			action = show ? Actions.sequence(Actions.alpha(0), Actions.fadeIn(fadeTime)) : Actions.fadeOut(fadeTime);
		}
		return action;
	}

	void setState(DialogState state) {
		dialogView.state.set(state);
		if (dialogView.view != null) {
			dialogView.view.onParentDialogStateChange(dialogView, state);
		}
		dialogManager.onDialogStateChange(dialogView);
	}
}
