/*
 * Popup offering the next lab upgrade. When bound to a lab with an upgrade selection, it shows the
 * current and next level and titles itself with the message for the next level's maximum rarity.
 * It also shows that rarity's icon and, through CompositePriceAdapter bound to
 * upgradeSelection.price, the upgrade cost. Clicking upgrade applies the upgrade only when the
 * controller accepts the price, then closes the dialog.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.CompositePriceAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LaboratoryUpgradePopup extends ClosableView<Lab> {

	@GdxButton
	@Click
	public Button upgradeButton;

	@GdxLabel
	public Label levelCurrent;

	@GdxLabel
	public Label levelNext;

	@GdxLabel
	public Label title;

	@Autowired
	@Bind("upgradeSelection.price")
	public CompositePriceAdapter upgradePrice;

	@Autowired
	public SpeciesRarityView rarityIcon;

	@Autowired
	public ZooControllerManager controller;

	@Override
	public void init() {
		super.init();
		// Set after super.init so each price part is rendered as a LaboratoryUpgradePriceView,
		// which hides itself when its amount is zero or less.
		upgradePrice.priceViewType = LaboratoryUpgradePriceView.class;
	}

	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		if (model != null) {
			UpgradeSelection upgradeSelection = model.getUpgradeSelection();
			if (upgradeSelection != null) {
				Upgrade upgrade = upgradeSelection.getUpgrade();
				int level = upgradeSelection.getLevel();
				// The next level and its maximum rarity both come from upgrade.nextInfo, which
				// must hold a value here.
				int nextLevel = upgrade.nextInfo.get().level;
				SpeciesRarity maxRarity = upgrade.nextInfo.get().maxRarity;
				String titleText = getMessage(maxRarity, "name");

				levelNext.setText(String.valueOf(nextLevel));
				levelCurrent.setText(String.valueOf(level));
				title.setText(titleText);

				// A fresh SpeciesInfo carrying only the rarity (sea set to false) is enough to
				// drive the rarity icon.
				SpeciesInfo speciesInfo = new SpeciesInfo();
				speciesInfo.rarity = maxRarity;
				speciesInfo.sea = false;
				rarityIcon.bind(speciesInfo);
			}
		}
	}

	@Override
	protected void onUnbind(Lab model) {
		// The icon is bound by hand in onBind, so it is unbound here before the base unbind.
		rarityIcon.unbindSafe();
		super.onUnbind(model);
	}

	public void upgradeButtonClick() {
		if (model != null) {
			UpgradeSelection upgradeSelection = model.getUpgradeSelection();
			if (upgradeSelection != null) {
				// upgrade() runs only when checkPrice returns true for the selection's price.
				if (controller.checkPrice(model.getUpgradeSelection().price)) {
					upgradeSelection.upgrade();
				}
			}
		}
		// The dialog closes in every case, including no model, no selection or a rejected price.
		hideParentDialog();
	}
}
