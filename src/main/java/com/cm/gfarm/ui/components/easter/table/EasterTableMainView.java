/*
 * Shows the Easter table building with its currently active parts, together with the egg hint
 * controls and the event timer. On binding, the table parts are drawn either from the placed
 * building or, when none exists, from the warehouse slot. Zoo events of type buildingPartActivated
 * redraw the table when they concern this building. onUpdate switches the hint groups according to
 * whether the hint is active and whether an existing hint can be used. The two hint buttons check
 * the price, act, and then close the dialogs.
 */
package com.cm.gfarm.ui.components.easter.table;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxProgress;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class EasterTableMainView extends ModelAwareGdxView<Easter> {

	@Autowired
	public ObjView objView = new ObjView();

	@Autowired
	public ZooViewApi zooViewApi;

	@Autowired
	@Bind("easterProfit")
	public EasterCollectEggsProgressView progress;

	@Autowired
	@Bind("easterEggsHintPrice")
	public PriceAdapter price;

	@Autowired
	public ZooControllerManager controller;
	
	@GdxProgress
	public ProgressBarEx hintProgressBar;
	
	@GdxLabel
	public Label hintText;
	
	@GdxLabel
	public Label useButtonText;
	
	@GdxLabel @Bind(transform=".timerText", updateInterval=1.0f)
	public Label timerCounter;
	
	@GdxLabel @Bind(transform=".hintDuration", updateInterval=1.0f)
	public Label hintTimer;
	
	@GdxButton @Click
	public ButtonEx hintUseButton;
	
	@GdxButton @Click
	public ButtonEx hintBuyButton;
	
	public Group hintActiveGroup;
	public Group hintInactiveGroup;
	public Group hintUseGroup;

	@Override
	protected void onBind(Easter model) {
		super.onBind(model);
		// objView has to be bound to the table info before updateTable, which draws into
		// objView.actor.
		objView.bind(model.findEasterTableInfo());
		registerUpdate(model.hintActive);
		registerUpdate(model.easterEggsExistingHintUsePrice.available);
		updateTable();
		
		hintProgressBar.bind(model.hintProgress);

		String hintLabelText = localApi.getComponentMessage("hintText", getClass());
		// getTimeRounded is also given seconds from getTimeLeftSec elsewhere, so the configured
		// duration is scaled by 60 here. For example, 30 becomes 1800.
		float hintDurationMin = model.easterInfo.easterEggsHintDuration * 60;
		hintText.setText(String.format(hintLabelText, zooViewApi.getTimeRounded(hintDurationMin, clearSB())));
	}

	@Override
	protected void onUnbind(Easter _model) {
		// Teardown follows the reverse order of onBind, and super.onUnbind runs last, while the
		// model fields are still usable.
		hintProgressBar.unbindSafe();
		unregisterUpdate(_model.hintActive);
		unregisterUpdate(_model.easterEggsExistingHintUsePrice.available);
		objView.unbind();
		super.onUnbind(_model);
	}

	@Override
	protected void onUpdate(Easter model) {
		super.onUpdate(model);

		// All hint controls start hidden. Then one of active or inactive is shown, and one of the
		// use group or the buy button.
		hintActiveGroup.setVisible(false);
		hintInactiveGroup.setVisible(false);
		hintUseGroup.setVisible(false);
		hintBuyButton.setVisible(false);
		if (model == null) {
			return;
		}
		if (model.hintActive.getBoolean()) {
			hintActiveGroup.setVisible(true);
		} else {
			hintInactiveGroup.setVisible(true);
		}
		
		if (model.easterEggsExistingHintUsePrice.isAvailable()) {
			hintUseGroup.setVisible(true);
		} else {
			hintBuyButton.setVisible(true);
		}
		String useButtonTextString = localApi.getComponentMessage("useButtonText", this.getClass());
		// Puts the count of available existing hints into the localized format string.
		useButtonText.setText(String.format(useButtonTextString, model.easterEggsExistingHintUsePrice.getAvailable()));
	}
	
	public CharSequence getHintDuration() {
		if (model!=null && model.hintActive.isTrue() && model.easterEggs!=null) {
			// Shows the remaining hint time as HH:MM:SS, and only while a hint is active and eggs
			// exist.
			return zooViewApi.getTimeHHMMSS(model.easterEggs.hintEndTimer);
		} else {
			return "";
		}
	}

	public CharSequence getTimerText() {
		// Shows the rounded time left on the event task, and only while the event is active and
		// the task is pending.
		if (model!=null && model.isActive() && model.task.isPending()) {
			float t = model.task.getTimeLeftSec();
			return zooViewApi.getTimeRounded(t, clearSB());
		} else {
			return clearSB();
		}
	}

	@BindMethodEvents(@Bind("eventManager"))
	public void onZooEvent(PayloadEvent event) {
		ZooEventType type = event.getType();
		switch (type) {
		case buildingPartActivated:
			CompositeBuilding cb = event.getPayload();
			// Identity comparison: the table is redrawn only when the part that was activated
			// belongs to this view's building.
			if (model.getBuilding() == cb.building) {
				updateTable();
			}
			break;
		}
	}

	void updateTable() {
		Building building = model.getBuilding();
		if (building != null) {
			CompositeBuilding cb = building.findCompositeBuilding();
			objView.applyCompositeBuildingParts(cb, Color.WHITE);
		} else {
			// no building in the zoo: apply parts stored in the warehouse slot
			BuildingInfo buildingInfo = model.findEasterTableInfo();
			// slot may be null, and in that case a null active-parts array is passed on.
			WarehouseSlot slot = model.zoo.warehouse.findBuildingSlot(buildingInfo.id);
			CompositeRenderer bRenderer = objView.actor.getModel();
			InfoSet<BuildingPartInfo> parts = model.zoo.buildings.buildingApi.getBuildingParts(buildingInfo);
			Array active = slot != null ? slot.compositeBuildingActiveParts : null;
			zooViewApi.applyCompositeBuildingParts(parts, active, bRenderer, Color.WHITE);
			System.out.println("EasterTableMainView.updateTable()");
		}
	}

	public void hintBuyButtonClick() {
		// Nothing happens when checkPrice rejects the price. On success the hint is bought and the
		// parent dialog is closed.
		if (controller.checkPrice(model.easterEggsHintPrice)) {
			model.purchaseEasterEggsHint();
			hideParentDialog();
			// This local variable hides the field, which is why the field is then reached through
			// this.controller.
			AbstractZooController controller = this.controller.controller.get();
			if (controller!=null) {
				controller.discard();
			}
			// Passing null makes no dialog an exception, so every dialog is hidden.
			this.controller.dialogs.hideAllDialogsExcept(null);
		}
	}

	public void hintUseButtonClick() {
		if (controller.checkPrice(model.easterEggsExistingHintUsePrice)) {
			model.useEasterEggsExistingHint();
			hideParentDialog();
			AbstractZooController controller = this.controller.controller.get();
			if (controller != null) {
				controller.discard();
			}
			this.controller.dialogs.hideAllDialogsExcept(null);
		}
	}
}
