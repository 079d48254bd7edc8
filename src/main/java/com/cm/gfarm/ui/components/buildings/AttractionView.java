/*
 * Scene view for a selected attraction. Its base, info popup and upgrade popup are bound to the
 * selection's building, and a profit adapter to its profit. While bound, the view watches the
 * profit's collectible flag, and each update shows either the collect button or the profit timer
 * group. Inside the timer group it picks the normal timer background or the limit timer, depending
 * on whether the profit is out of stock. Collecting goes through the profit and only happens once
 * it is completed.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.AttractionSelection;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.ui.components.buildings.adapters.ProfitSelectionAdapter;
import com.cm.gfarm.ui.components.common.UnitSelectionView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Attraction scene view
 */
@Layout
public class AttractionView extends UnitSelectionView<AttractionSelection> {

	@Autowired
	@Bind("building")
	public BuildingBaseView base;

	@Autowired
	@Bind("building")
	public BuildingInfoPopup infoPopup;

	@Autowired
	@Bind("building")
	public AttractionUpgradePopup upgradePopup;

	@Autowired
	@Bind("profit")
	public ProfitSelectionAdapter profit;
	
	@GdxButton
	@Click
	public ButtonEx collectButton;
	
	@GdxLabel
	public Label limitTimerText;
	
	public final Group profitGroup = new Group();
	
	public final Image timerBg = new Image();
	
	public final Image limitTimerBg = new Image();

	@Override
	public void init() {
		// Both settings are made before super.init(), so the base initialization runs with no
		// window and with the base view's ad button hidden.
		useWindow = false;
		base.ad.button.setVisible(false);
		super.init();
	}

	@Override
	public void onBind(AttractionSelection m) {
		super.onBind(m);
		// Registering the collectible holder ties updates to that flag. onUnbind unregisters it
		// before the parent unbinds, so no update reaches an unbound view.
		registerUpdate(m.getProfit().collectible);
	}

	@Override
	public void onUnbind(AttractionSelection m) {
		unregisterUpdate(m.getProfit().collectible);
		super.onUnbind(m);
	}

	@Override
	protected void onUpdate(AttractionSelection m) {
		super.onUpdate(m);
		
		if (m != null) {
			boolean collect = m.getProfit().collectible.getBoolean();
			collectButton.setVisible(collect);
			profitGroup.setVisible(!collect);
			
			// The stock state matters only while the timer group is visible. When collectible, the
			// group is hidden and its children are left as they were.
			if(!collect) {
				boolean limitTime = m.getProfit().getProfit().isOutOfStock();
				timerBg.setVisible(!limitTime);
				limitTimerBg.setVisible(limitTime);
				limitTimerText.setVisible(limitTime);
			}
		}
	}

	public void collectButtonClick() {
		Profit p = model.getProfit().getProfit();
		// Guards against a missing profit and against collecting before completion, even if the
		// button happens to be visible.
		if (p != null && p.isCompleted()) {
			p.collect();
		}
	}
	
	@Override
	protected void hidePopups() {
		base.hidePopups();
	}
}
