/*
 * Wraps a scene2d Actor as the view of a model-aware view. Visibility requested before an actor
 * exists is held and applied when one is set. Each set actor gets this object as its user object,
 * which lets findView walk from any actor up its parents back to the owning view. It also offers
 * helpers for enclosing dialogs and builds localized message keys from the class name relative to
 * the app package.
 */
package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

import lorvario.common.api.view.ModelAwareView;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.DialogEx;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.StringHelper;

public class ModelAwareGdxView<M> extends ModelAwareView<Actor, M> {

	@Autowired
	public GdxContextGame game;

	@Autowired
	public GdxViewApi gdxViewApi;
	
	/**
	 * Boxed so that null means no visibility request is pending; it is only written while no actor
	 * is set.
	 */
	Boolean visible;

	public void setVisible(boolean visible) {
		Actor view = getView();
		if (view != null) {
			view.setVisible(visible);
		}
		else {
			this.visible = visible;
		}
	}

	public boolean isVisible() {
		Actor view = getView();
		// Without an actor, the view counts as visible unless setVisible(false) was called
		// earlier.
		return view != null ? view.isVisible() : visible == null || visible;
	}

	public static void setVisible(boolean visible, ModelAwareGdxView<?>... views) {
		for (ModelAwareGdxView<?> view : views) {
			view.setVisible(visible);
		}
	}

	@Override
	public void setView(Actor view) {
		super.setView(view);

		// The pending visibility is applied once to the first actor set, then cleared.
		if (visible != null && view != null) {
			setVisible(visible);
			visible = null;
		}

		if (view != null) {
			// Storing this as the user object is what findView relies on to map an actor back to
			// its view.
			view.setUserObject(this);
		}
	}

	public Layout getLayout() {
		Actor view = getView();
		// Null when no actor is set or the actor does not implement Layout.
		return (Layout) (view instanceof Layout ? view : null);
	}

	public Dialog hideParentDialog() {
		Actor actor = getView();
		return hideParentDialog(actor);
	}

	public Dialog hideParentDialog(Actor actor) {
		Dialog dialog = null;
		if (actor != null) {
			dialog = ActorHelper.findAnecestor(Dialog.class, actor);
			// The dialog is hidden only when it is attached to a stage, but it is returned either
			// way, or null if no actor or no Dialog ancestor exists.
			if (dialog != null && dialog.getStage() != null) {
				dialog.hide();
			}
		}
		return dialog;
	}

	public DialogEx findDialog() {
		Actor view = getView();
		// Null when there is no actor or no DialogEx ancestor.
		return view == null ? null : ActorHelper.findAnecestor(DialogEx.class, view);
	}

	/**
	 * @return the action that shows or hides the parent dialog; null leaves it to the dialog
	 */
	public Action createDialogAction(DialogEx dialog, boolean show) {
		return null;
	}

	/** notified when the state of the parent {@link DialogView} changes */
	public void onParentDialogStateChange(DialogView<M, ?> dialogView, DialogState state) {
	}

	/**
	 * @return whether the parent {@link DialogView} may be hidden; true by
	 *         default
	 */
	public boolean acceptParentDialogHide(DialogView<M, ?> dialogView) {
		return true;
	}

	public void onBadState(String message) {
		game.onBadState(message);
	}

	public CharSequence getComponentMessageFormatted(CharSequence key, Object... args) {
		String message = getComponentMessage(key);
		// A missing message yields null rather than formatting a null pattern.
		return message == null ? null : localApi.formatMessage(message, args);
	}

	public String getComponentMessage(CharSequence key) {
		CharSequence key0 = getComponentKey(this, game);
		return localApi.getMessage(key0, key);
	}

	/**
	 * @param key
	 *            message id; message key is built from the class name
	 *            (excluding appPackage) and key
	 */
	public String getComponentMessage(Enum<?> key) {
		CharSequence key0 = getComponentKey(this, game);
		return localApi.getMessage(key0, key.name());
	}

	public String getComponentMessage(String prefix, Enum<?> key) {
		CharSequence key0 = getComponentKey(this, game);
		return localApi.getMessage(key0, prefix, key.name());
	}

	public static CharSequence getComponentKey(Object component, GdxContextGame game) {
		Class<?> clazz = component.getClass();
		return getComponentKey(clazz, game);
	}

	public static CharSequence getComponentKey(Class<?> clazz, GdxContextGame game) {
		String fullClassName = clazz.getName();
		String appPackage = game.info.appPackage;
		// With appPackage "a.b", class "a.b.ui.MenuView" gives key "ui.MenuView", because the +1
		// skips the dot. A class outside the package throws, and an empty appPackage keeps the
		// full class name.
		if (!StringHelper.isEmpty(appPackage)) {
			if (!fullClassName.startsWith(appPackage)) {
				throw new RuntimeException(String.format("%s is not in declared appPackage %s", fullClassName, appPackage));
			}
		}
		else {
			appPackage = null;
		}

		String key;
		key = appPackage == null ? fullClassName : fullClassName.substring(appPackage.length() + 1);
		return key;
	}

	public static ModelAwareGdxView<?> findView(Actor actor) {
		ModelAwareGdxView<?> result = null;
		// Checks the actor itself first, then each parent, and stops at the first view found or
		// after the root. The actor passed in must not be null.
		do {
			Object obj = actor.getUserObject();

			if (obj instanceof ModelAwareGdxView<?>) {
				result = (ModelAwareGdxView<?>) obj;
			}
			else {
				actor = actor.getParent();
			}
		}
		while (actor != null && result == null);
		return result;
	}
}
