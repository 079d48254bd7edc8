/*
 * Dialog announcing Black Friday unlocks, with a countdown to the event's end. When the dialog
 * starts hiding, the shop switches to its decorations section, so closing by ok or any other way
 * lands the player there.
 */
package com.cm.gfarm.ui.components.blackFriday;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFriday;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayUnlocks;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class BlackFridayUnlockView extends ModelAwareGdxView<BlackFridayUnlocks> {

	@Click
	@GdxButton
	public Button okButton;

	@Autowired
	public ZooViewApi zooViewApi;

	@GdxLabel
	@Bind(value = ".eventTimeoutText", updateInterval = 1)
	public Label timer;

	public void okButtonClick() {
		hideParentDialog();
	}

	public CharSequence getEventTimeoutText() {
		// The unlocks' parent model is the BlackFriday event. The timer label calls this once a
		// second.
		float timeLeftSec = model.getModel().task.getTimeLeftSec();
		// E.g. the task's remaining seconds are rounded by zooViewApi into the cleared shared
		// builder, which is returned without copying.
		return zooViewApi.getTimeRounded(timeLeftSec, clearSB());
	}

	@Override
	public void onParentDialogStateChange(DialogView<BlackFridayUnlocks, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// The model is needed for the section switch, so an unbound view does nothing on hiding.
		if (isBound()) {
			if (state == DialogState.HIDING) {
				model.selectShopDecorationsSection();
			}
		}
	}
	
}
