/*
 * Shows what a mall needs before it can be built: price, capacity, required status, level and
 * upgrade level, plus the kiosk profit before and the mall's profit limit after. Most widgets get
 * their values through @Bind paths on the bound MallRequirement. onBind passes the required
 * upgrade level to the object view, and onUpdate formats the build time. A build click allocates
 * the mall only when the controller's price check passes.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.buildings.adapters.StatusRequiredAdapter;
import com.cm.gfarm.ui.components.common.CapacityAdapter;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

@Layout
public class MallRequirementView extends ModelAwareGdxView<MallRequirement> {

	/**
	 * Enabled through the price's availability binding.
	 */
	@GdxButton
	@Click
	@BindEnabled(@Bind("price.available"))
	public Button build;

	@GdxLabel
	@Bind(transform = ".profitBeforeText", value = "kioskProfit")
	public Label profitBefore;

	@GdxLabel
	@Bind("mallInfo.profitLimit")
	public Label profitAfter;

	@Autowired
	@Bind("price")
	public PriceAdapter price;

	@Autowired
	@Bind("capacity")
	public CapacityAdapter requiredCapacity;

	@Autowired
	@Bind("statusLock.statusInfo")
	public StatusRequiredAdapter status;

	@GdxLabel
	@Bind("levelLock.unlockLevelInt")
	public Label lockedLevel;

	@GdxLabel
	public Label upgradeTimeText;

	@GdxLabel
	@Bind("requiredUpgradeLevel")
	public Label requiredLevel;

	@Autowired
	@Bind("attrInfo")
	public ObjView requiredObjView;

	@Autowired
	public ZooControllerManager controller;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * Uses isLevelLockVisible, so the status lock takes precedence: when both locks hold, the
	 * level group is hidden while lockedStatusGroup is bound to the status lock.
	 */
	@Bind(".levelLockVisible")
	public final Group lockedLevelGroup = new Group();

	@Bind("statusLock.locked")
	public final Group lockedStatusGroup = new Group();

	@Bind(value = "locked", inverse = true)
	public final Group unlocked = new Group();

	@Override
	protected void onBind(MallRequirement model) {
		super.onBind(model);
		// Set after super.onBind so the object view draws the required upgrade level.
		requiredObjView.buildingLevel = model.requiredUpgradeLevel;
	}

	@Override
	protected void onUpdate(MallRequirement model) {
		super.onUpdate(model);
		if (model != null) {
			// Build time is formatted here rather than bound, rounded through zooViewApi.
			upgradeTimeText.setText(zooViewApi.getTimeRounded(model.mallInfo.buildTime));
		}
	}

	public void buildClick() {
		if (controller.checkPrice(model.price)) {
			model.malls.allocate(model);
		}
	}

	public boolean isLevelLockVisible() {
		return model != null && model.levelLock.isLocked() && !model.statusLock.isLocked();
	}

	/**
	 * Reuses the shared builder; a kiosk profit of 5 with a capacity limit of 4 yields "5x4".
	 */
	public CharSequence getProfitBeforeText() {
		return clearSB().append(model.kioskProfit).append('x').append(model.capacity.limit.getInt());
	}

}
