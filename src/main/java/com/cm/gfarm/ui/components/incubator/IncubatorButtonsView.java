/*
 * Shows the incubator's action buttons and wires each one to the matching incubator operation.
 * Visibility depends on the state and incubationEnabled properties, which onBind registers and
 * onUnbind unregisters, so any change reruns onUpdate. The two price buttons also follow their
 * price filters. Buying and instant completion go through the controller's price check first. The
 * model calls that follow a click are wrapped in a resource anchor taken from the clicked button.
 */
package com.cm.gfarm.ui.components.incubator;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUIAction;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class IncubatorButtonsView extends ModelAwareGdxView<Incubator> {

    @Autowired
    public ZooControllerManager controller;
    
	@Bind("buyPrice")
	@Autowired
	public PriceAdapter buy;
	
	@Bind("instantCompletePrice")
	@Autowired
	public PriceAdapter instantComplete;
	
	@Bind("buyPrice.available")
	@Click
	@GdxButton
	public Button buyButton;

	@Bind("instantCompletePrice.available")
	@Click
	@GdxButton
	public Button instantCompleteButton;
	
	@Click
	@GdxButton
	public Button incubateButton;
	
	@Click
	@GdxButton
	public Button openCellButton;

	@Click
	@GdxButton
	public Button newExperimentButton;
	
	@Override
	protected void onBind(Incubator model) {
		super.onBind(model);
		// Without these registrations, a change of state or of incubationEnabled would not refresh
		// which buttons are shown.
		registerUpdate(model.state);
		registerUpdate(model.incubationEnabled);
	}
	
	@Override
	protected void onUnbind(Incubator model) {
		// This runs before super.onUnbind, which reverses the order used in onBind.
		unregisterUpdate(model.state);
		unregisterUpdate(model.incubationEnabled);
		super.onUnbind(model);
	}
	
	@Override
    protected void onUpdate(Incubator model) {
        super.onUpdate(model);
        
        // Example: an empty incubator with incubation disabled shows newExperimentButton, plus any
        // price button whose filter is set. With incubation enabled it shows incubateButton
        // instead. A null model hides all five buttons.
        show(buyButton, model != null && model.buyPrice.isFilter());
        show(instantCompleteButton, model !=  null && model.instantCompletePrice.isFilter());
        show(openCellButton, model != null && (model.isFinished() || model.isOpen()));
        show(newExperimentButton, model != null && model.isEmpty() && !model.isIncubationEnabled());
        show(incubateButton, model != null && model.isIncubationEnabled());
	}
	
	void show(Button button, boolean show) {
		button.setVisible(show);
	}
	
    /**
     * Handed to controller.checkPrice as the action for the buy price. It reads model when it
     * runs, so it acts on whatever incubator is bound at that moment. The anchor is obtained
     * before buy() and released right after.
     */
    private Runnable buyIncubatorCallback = new Runnable() {
        @Override
        public void run() {
            ResourceAnchor resourceAnchor = controller.resourceAnchorManager.obtainResourceAnchorFromActor(buyButton);
            model.buy();
            controller.resourceAnchorManager.releaseResourceAnchor(resourceAnchor);
        }
    };

    public void buyButtonClick() {
        controller.checkPrice(model.buyPrice, buyIncubatorCallback);
    }
    
    public void instantCompleteButtonClick() {
        // Unlike the buy path, this uses the boolean form of checkPrice and acts inline only when
        // it returns true.
        if(controller.checkPrice(model.instantCompletePrice)) {
            ResourceAnchor resourceAnchor = controller.resourceAnchorManager.obtainResourceAnchorFromActor(instantCompleteButton);
            model.instantComplete();
            controller.resourceAnchorManager.releaseResourceAnchor(resourceAnchor);
        }
    }

    public void openCellButtonClick() {
        // The anchor covers only open(); showIncubationCompleted runs after the anchor is
        // released.
        ResourceAnchor resourceAnchor = controller.resourceAnchorManager.obtainResourceAnchorFromActor(openCellButton);
        model.open();
        controller.resourceAnchorManager.releaseResourceAnchor(resourceAnchor);
        controller.showIncubationCompleted(model);
    }

    public void newExperimentButtonClick() {
        // The UI event is fired before the dialog hides and the lab opens.
        model.incubators.fireEvent(ZooEventType.uiAction, ZooUIAction.IncubatorButtonsView_newExperimentButton);
        hideParentDialog();
        controller.showLab();
    }
	
	public void incubateButtonClick() {
		model.incubate();
	}
}
