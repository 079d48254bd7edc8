/*
 * Toggle button that opens and closes a popup group through ZooViewApi.showPopup, passing itself
 * as the Runnable. show flips the button and sets state to SHOWING or HIDING. run reads the
 * popup's visibility and sets the button and state to match, SHOWN or HIDDEN.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;

public class PopupButton extends GenericBean implements Runnable {

	@GdxButton
	@Click
	public ButtonEx button;
	public final Group popup = new Group();

	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public DialogManager dialogManager;

	public boolean on;

	public final Holder<DialogState> state = Holder.Impl.create(DialogState.HIDDEN);

	@Override
	public void init() {
		super.init();

		popup.setVisible(false);
		// Transform is enabled so scale or rotation applied to the popup also affects its
		// children.
		popup.setTransform(true);
	}

	public void buttonClick() {
		show(!on);
	}

	public void show(boolean show) {
		// A request for the current state is ignored, so hide() on a hidden popup does nothing.
		if (on == show) {
			return;
		}

		on = show;

		button.setChecked(on);

		state.set(on ? DialogState.SHOWING : DialogState.HIDING);

		showPopup(popup, show);
	}

	protected void showPopup(Actor popup, boolean show) {
		ActorHelper.centerOrigin(popup);
		zooViewApi.showPopup(popup, show, this);
	}

	public void hide() {
		show(false);
	}

	public void run() {
		boolean visible = popup.isVisible();

		button.setChecked(visible);

		// Children become touchable, but the popup group itself does not.
		popup.setTouchable(Touchable.childrenOnly);

		state.set(visible ? DialogState.SHOWN : DialogState.HIDDEN);
	}

}
