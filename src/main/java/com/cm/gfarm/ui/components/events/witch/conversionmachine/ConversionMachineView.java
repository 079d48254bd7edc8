/*
 * Sanctuary panel of the conversion machine, driven by its state. Binding registers on the state,
 * and each update shows the single button that fits it (start, speed up or collect) and loops the
 * matching cauldron clip. The cauldron clip is created in addSpoonConverionAnimation from the
 * event view info. Start falls back to a purchase dialog when the conversion cannot begin.
 */
package com.cm.gfarm.ui.components.events.witch.conversionmachine;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionState;
import com.cm.gfarm.missingresource.MissingResources;
import com.cm.gfarm.ui.components.events.witch.sanctuary.WitchSanctuaryBaseView;
import com.cm.gfarm.ui.components.purchase.ResourcePurchaseView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineClipRenderer;

/**
 * Sanctuary conversion: starts a conversion (or offers the missing ingredients), speeds it up and
 * collects the result; the cauldron clip follows the machine state.
 */
@Layout
public class ConversionMachineView extends WitchSanctuaryBaseView<ConversionMachine> {

	@Click
	@GdxButton
	public Button startButton;

	@Click
	@GdxButton
	public Button speedUpBtn;

	@Click
	@GdxButton
	public Button collectButton;

	/**
	 * Created in addSpoonConverionAnimation; onUpdate calls loop on it, so it must exist before an
	 * update with a bound model.
	 */
	SpineClipRenderer cauldron;

	@Override
	protected void addSpoonConverionAnimation() {
		// Adds the clip info.cauldronSpine from info.witchAtlas into the inherited cauldronSpine
		// container at conversionMachineCauldronSpineScale, with touch enabled.
		cauldron = zooViewApi.addSpineEffect(cauldronSpine, info.cauldronSpine, null, info.witchAtlas,
				info.conversionMachineCauldronSpineScale, true, Touchable.enabled);
	}

	@Override
	protected void onBind(ConversionMachine model) {
		super.onBind(model);
		// State changes re-run onUpdate; the matching unregister in onUnbind comes before super.
		registerUpdate(model.state);
	}

	@Override
	protected void onUnbind(ConversionMachine model) {
		unregisterUpdate(model.state);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(ConversionMachine model) {
		super.onUpdate(model);
		if (model == null) {
			return;
		}
		ConversionState state = model.state.get();
		// Exactly one of the three buttons is visible for each of the three states handled below.
		startButton.setVisible(state == ConversionState.ConversionNotStarted);
		speedUpBtn.setVisible(state == ConversionState.ConversionInProgress);
		collectButton.setVisible(state == ConversionState.ConversionFinished);
		// The switch has no default, so any other state leaves the buttons hidden and the current
		// clip running.
		switch (state) {
		case ConversionNotStarted:
			cauldron.loop(info.cmCauldronNotStarted);
			break;
		case ConversionInProgress:
			cauldron.loop(info.cmCauldronInProgress);
			break;
		case ConversionFinished:
			cauldron.loop(info.cmCauldronFinished);
			break;
		}
	}

	public void startButtonClick() {
		// When startConversion returns false, the machine itself, cast to MissingResources, is
		// shown in the purchase dialog; the cast needs ConversionMachine to implement that type.
		if (!model.startConversion()) {
			dialogs.showDialog((MissingResources) model, ResourcePurchaseView.class);
		}
	}

	public void speedUpBtnClick() {
		model.speedUpConversion();
	}

	public void collectButtonClick() {
		// The dialog closes only when the collection succeeds; on failure it stays open.
		if (model.collectConversionResult()) {
			hideParentDialog();
		}
	}
}
