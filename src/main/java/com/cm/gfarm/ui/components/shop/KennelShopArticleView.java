/*
 * Shop card for a kennel building. On bind it adds one gene price view for each entry from the
 * kennel gene prices and registers for updates of the status lock. Each update picks one of three
 * states (status-locked, pet-level-locked or open) and shows or hides the medal and status name,
 * the required pet level, the locked ribbon, the price and the limit text to match. Clicks go
 * through only when the kennels model allows buying the info. Unbind undoes bind: it unregisters,
 * unbinds the medal and clears the gene list.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.KennelBuildingInfo;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.ui.components.common.ZooScrollAdapter;
import com.cm.gfarm.ui.components.status.MedalSmallView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class KennelShopArticleView extends ShopArticleAbstractView {
	@Bind(value = "statusLock.locked", bindVisible = true)
	public Group statusLockedGroup;

	@GdxLabel
	public Label statusName;

	@Autowired
	public MedalSmallView statusMedal;

	@GdxLabel
	public Label petLevel;
	
	@GdxLabel
	public Label haveAnimalText;
	
	@Autowired
	public ZooScrollAdapter priceGenes;
	
	public Group petRequiredGroup;
	
	public Image lockedRibbon;

	@Override
	public void articleButtonClick() {
		// The click reaches the base handler only when canBuy accepts; otherwise it does nothing.
		if (controller.zoo.kennels.canBuy((KennelBuildingInfo) model.info)) {
			super.articleButtonClick();
		}
	}
	
	@Override
	public void init() {
		super.init();
		priceGenes.setHBox();
		priceGenes.table.left();
	}

	@Override
	protected void onBind(ShopArticle object) {
		super.onBind(object);
		Array geneModifiersOperations = object.shop.zoo.kennels.getGenePrices((KennelBuildingInfo)object.buildingInfo);
		// Each price entry becomes its own KennelShopGeneView in the horizontal box set up in
		// init.
		for(int i = 0; i < geneModifiersOperations.size; i++) {
			priceGenes.addView(geneModifiersOperations.get(i), KennelShopGeneView.class);
		}
		registerUpdate(object.statusLock.locked);
	}

	@Override
	protected void onUnbind(ShopArticle object) {
		unregisterUpdate(object.statusLock.locked);
		statusMedal.unbindSafe();
		priceGenes.clear();
		super.onUnbind(object);
	}

	@Override
	public void onUpdate(ShopArticle object) {
		// The group is hidden first so that a null article leaves it hidden.
		statusLockedGroup.setVisible(false);
		if (object != null) {
			KennelBuildingInfo info = (KennelBuildingInfo) object.info;

			boolean isPetLevelLocked = !object.shop.zoo.pets.isPetRequirementFulfilled(info);

			boolean locked = object.statusLock.isLocked();
			statusLockedGroup.setVisible(locked);

			// The status lock takes precedence: when both locks apply, only the medal and status
			// name are filled in, and the pet level text is not updated.
			if (locked) {
				statusMedal.bind(object.statusLock.unlockLevel);
				statusName.setText(object.statusLock.getStatusInfo().getName());
			} else if (isPetLevelLocked) {
				// An amount above one appends a count, so level 5 with amount 2 shows "5 X 2",
				// while amount 1 shows just "5".
				if (info.unlockPetAmount > 1)
					petLevel.setText(Integer.toString(info.unlockPetLevel)+" X "+Integer.toString(info.unlockPetAmount));
				else
					petLevel.setText(Integer.toString(info.unlockPetLevel));
			}
			boolean more = object.isLimited();
			haveAnimalText.setVisible(more);
			lockedRibbon.setVisible(locked || isPetLevelLocked);
			// The price is hidden when the article is limited or when either lock applies.
			price.setHidden(more || locked || isPetLevelLocked);
			petRequiredGroup.setVisible(isPetLevelLocked);
		}

		super.onUpdate(object);
	}
}
