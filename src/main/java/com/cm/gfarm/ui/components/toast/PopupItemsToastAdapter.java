/*
 * A TooltipListener on each registered item calls showTooltip, which disposes any shown toast,
 * fills a pooled ToastView with the text and puts it above the item in the dialogs overlay group.
 * updateToast then walks it through fade in, hold and fade out, each action calling updateToast
 * again, until the HIDING step disposes it. The shown array is shared by these steps and by
 * hideAllToasts.
 */
package com.cm.gfarm.ui.components.toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.status.StatusUnlock;
import com.cm.gfarm.ui.components.PlayerZooView;

import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.Callable;

/**
 * Tooltips of reward and unlock items: a tap on a registered item shows its name above it, over
 * the dialogs. A new tooltip, or hideTooltips, hides the one shown.
 */
public class PopupItemsToastAdapter extends AbstractToastAdapter {

	/**
	 * Only showTooltip adds, right after clearing, so this holds at most one toast.
	 */
	final Array<AbstractToastView> shown = new Array<AbstractToastView>();

	final Vector2 _v2 = new Vector2();

	class TooltipListener extends ClickListener {

		final ModelAwareGdxView<?> view;

		final Callable.CR<String> text;

		TooltipListener(ModelAwareGdxView<?> view, Callable.CR<String> text) {
			this.view = view;
			this.text = text;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (view.isBound()) {
				// Nothing shows for an unbound view; a null supplier means the text comes from the
				// model through getText.
				showTooltip(view, text == null ? getText(view.getModel()) : text.call());
			}
		}
	}

	public void registerTooltipOnBind(ModelAwareGdxView<?> view) {
		registerTooltipOnBind(view, null);
	}

	/**
	 * Views call this on every bind; the listener is added once.
	 */
	public void registerTooltipOnBind(ModelAwareGdxView<?> view, Callable.CR<String> text) {
		// Rebinds add no second listener, and the text supplier of the first registration stays in
		// force.
		Actor actor = view.getView();
		for (EventListener listener : actor.getListeners()) {
			if (listener instanceof TooltipListener) {
				return;
			}
		}
		actor.addListener(new TooltipListener(view, text));
	}

	public void hideTooltips() {
		hideAllToasts();
	}

	/**
	 * A Resource gives the message of its type; a StatusUnlock is swapped for its building and a
	 * BaseReward for its ObjInfo before the ObjInfo check. Anything else gives null, which shows
	 * nothing.
	 */
	static String getText(Object model) {
		if (model instanceof Resource) {
			return localApi.getMessage(((Resource) model).getType());
		}
		if (model instanceof StatusUnlock) {
			model = ((StatusUnlock) model).building;
		}
		if (model instanceof BaseReward) {
			model = ((BaseReward) model).getObjInfo();
		}
		return model instanceof ObjInfo ? ((ObjInfo) model).getName() : null;
	}

	void showTooltip(ModelAwareGdxView<?> view, String text) {
		// The old tooltip is disposed even when this call then shows none.
		hideAllToasts();
		if (text == null || PlayerZooView.CURRENT_INSTANCE == null) {
			return;
		}
		ToastView toast = poolApi.get(ToastView.class);
		toast.toastAdapter = this;
		toast.title.setText("");
		toast.titledText.setText("");
		toast.untitledText.setText(text);
		toast.bind(text);

		Actor item = view.getView();
		Group group = PlayerZooView.CURRENT_INSTANCE.dialogsOverlayGroup;
		// Top center of the item, carried through stage coordinates into the overlay group; a
		// 40x20 item starts from (20, 20).
		item.localToStageCoordinates(_v2.set(item.getWidth() / 2, item.getHeight()));
		group.stageToLocalCoordinates(_v2);
		Actor actor = toast.getView();
		actor.setPosition(_v2.x, _v2.y);
		group.addActor(actor);
		shown.add(toast);
		updateToast(toast);
	}

	@Override
	public void updateToast(AbstractToastView toast) {
		Actor actor = (Actor) toast.getView();
		switch (toast.state) {
		case HIDDEN:
			// Alpha 0 so each fade in, on a new or reused toast, starts from invisible.
			actor.getColor().a = 0;
			updateToast(toast, DialogState.SHOWING, Actions.fadeIn(info.notificationFadeInTime));
			break;
		case SHOWING:
			updateToast(toast, DialogState.SHOWN, Actions.delay(info.notificationShowTime));
			break;
		case SHOWN:
			updateToast(toast, DialogState.HIDING, Actions.fadeOut(info.notificationFadeOutTime));
			break;
		case HIDING:
			shown.removeValue(toast, true);
			disposeToast(toast);
			break;
		}
	}

	@Override
	public boolean inQueue(Object model) {
		for (AbstractToastView toast : shown) {
			if (toast.getModel() == model) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void hideAllToasts() {
		while (shown.size > 0) {
			disposeToast(shown.pop());
		}
	}
}
