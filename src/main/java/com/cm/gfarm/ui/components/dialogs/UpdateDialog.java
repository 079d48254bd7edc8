/*
 * Popup opened by a popup-script executor: on bind it casts the executor's model to an
 * update-popup script, shows that script's message localized through the executor's batch, and
 * reveals one tutor portrait chosen by the script's character.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.scripts.OpenUpdatePopupScript;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.OpenPopupScriptExecutor;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class UpdateDialog extends ClosableView<OpenPopupScriptExecutor> {

	@GdxLabel
	public Label text;

	public final Image tutorStewardLayer = new Image();
	public final Image tutorAssistantLayer = new Image();
	public final Image tutorScientistLayer = new Image();

	@Override
	public void onBind(OpenPopupScriptExecutor object) {
		super.onBind(object);
		OpenUpdatePopupScript model = cast(object.getModel());
		
		text.setText(object.myBatch.getLocalizedMessage(model.key));

		// All three portraits are hidden first, so a rebind never leaves the previous character
		// showing.
		tutorStewardLayer.setVisible(false);
		tutorAssistantLayer.setVisible(false);
		tutorScientistLayer.setVisible(false);

		switch (model.character) {
		case assistant:
			tutorAssistantLayer.setVisible(true);
			break;
		case scientist:
			tutorScientistLayer.setVisible(true);
			break;
		case steward:
			tutorStewardLayer.setVisible(true);
			break;
		// Any other character leaves every portrait hidden.
		default:
			break;
		}
		
	}

}
