/*
 * Fills the dialog that describes one curiosity slot before it is bought. onUpdate first hides
 * every optional widget and clears the title. Unless the slot or its obj is empty, it then reveals
 * the widgets for the slot's type and sets a localized title. The obj adapter and objView receive
 * their info through getObjInfo: for habitats that info comes from the building skin, and for
 * avatars and amazing species it is null. The buy button forwards to the slot's onClick and closes
 * the hosting dialog.
 */
package com.cm.gfarm.ui.components.curiosity;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlotType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjInfoAdapter;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CuriosityItemInfoView extends ClosableView<CuriositySlot> {
	
	@Autowired
	@Bind(transform = ".objInfo", value = "obj")
	public ObjInfoAdapter obj;
	
	@Autowired
	@Bind("price")
	public PriceAdapter price;
	
	public Label itemTitle;

	public Image objSpeciesCover;

	public Image objBpCover;

	public Image avatarImage;

	public Image avatarBg;
	
	public Image pirateTokensImage;
	
	public Label pirateTokensAmount;

	public Label fragmentsAmount;

	public Image animalBack;
	
	@GdxButton
	@Click
	public Button buyButton;

	@Autowired
	@Bind(transform = ".objInfo", value = "obj")
	public ObjView objView;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public ZooApi zooApi;
	
	@Autowired
	public SpeciesRarityView speciesRarityView;
	
	/**
	 * The container for the rarity view. It is shown for species and speciesAmazing slots, and for
	 * habitats whose skin resolves to a species.
	 */
	public final Group species = new Group();
	
	@Override
	protected void onBind(CuriositySlot model) {
		super.onBind(model);
	}

	@Override
	protected void onUpdate(CuriositySlot curiosity) {
		super.onUpdate(curiosity);

		// Set on every update, before any early return, so the object view always draws its
		// picture form.
		objView.usePicture = true;

		// Every type-specific widget is reset first. Otherwise, when the view is rebound, widgets
		// revealed for an earlier slot type would stay visible.
		species.setVisible(false);
		objBpCover.setVisible(false);
		objSpeciesCover.setVisible(false);
		itemTitle.setText("");
		avatarImage.setVisible(false);
		avatarBg.setVisible(false);
		animalBack.setVisible(false);
		pirateTokensImage.setVisible(false);
		pirateTokensAmount.setVisible(false);
		fragmentsAmount.setVisible(false);
		
		obj.bpAmount.setVisible(false);
		obj.bpIcon.setVisible(false);
		obj.speciesProfitIcon.setVisible(false);
		obj.speciesProfitLabel.setVisible(false);
		
		// A null slot or an empty obj leaves everything hidden and the title empty.
		if (curiosity == null || curiosity.obj.isNull()) {
			return;
		}

		objView.setVisible(true);
		
		CuriositySlotType slotType = curiosity.getType();
		switch (slotType) {
			case avatars:
				avatarImage.setVisible(true);
				avatarBg.setVisible(true);
				avatarImage.setScaling(Scaling.fit);
				
				// The avatar picture is looked up by avatar id through the graphics API reached
				// via objView.
				Drawable avatarPicture = objView.zooViewApi.graphicsApi.getDrawable(curiosity.avatar.id);				
				avatarImage.setDrawable(avatarPicture);
								
				itemTitle.setText(getComponentMessageFormatted("avatarTitle", curiosity.avatar.getName()));
				break;
	
			case species:
				objSpeciesCover.setVisible(true);
				// unbindSafe drops any earlier binding before the rarity view is bound to this
				// slot's species.
				speciesRarityView.unbindSafe();
				speciesRarityView.bind(curiosity.species);
				species.setVisible(true);
				
				// The title format gets two arguments: the localized rarity name, then the species
				// name.
				itemTitle.setText(getComponentMessageFormatted("specieTitle", zooApi.getSpeciesRarityName(curiosity.species.rarity), curiosity.species.getName()));
				break;
	
			case habitats:
				String text = curiosity.buildingSkin.getName();
				itemTitle.setText(text);
				
				// The habitat's rarity row appears only if the skin's source object resolves to a
				// species. Otherwise only the skin name is shown.
				SpeciesInfo speciesInfo = getHabitatSpecies();
				if (speciesInfo != null) {
					speciesRarityView.unbindSafe();
					speciesRarityView.bind(speciesInfo);
					species.setVisible(true);
				}
				break;
	
			case decorations:
				showDecoration(curiosity);
				break;
	
			case pirateCoins:
				// A pirateCoins slot with no coin info falls back to the decoration layout when it
				// carries a building. With neither, only the title reset above remains.
				if (curiosity.pirateCoins != null) {
					pirateTokensImage.setVisible(true);
					zooViewApi.setDrawableForEnum(pirateTokensImage, ResourceType.PIRATE_COIN);
					pirateTokensAmount.setVisible(true);
					pirateTokensAmount.setText(String.valueOf(curiosity.pirateCoins.amount));
					itemTitle.setText(getComponentMessage("resourceTitle"));
				} else if (curiosity.building != null) {
					showDecoration(curiosity);
				}
				break;
				
			case speciesAmazing:
				animalBack.setVisible(true);
				avatarImage.setVisible(true);
				avatarImage.setScaling(Scaling.fit);
				zooViewApi.setSpeciesFragmentImage(avatarImage, curiosity.species);
				// The fragment count is shown only when the slot holds amazing fragment info. The
				// species picture and title appear either way.
				if (curiosity.amazingFragments.isNotNull()) {
					fragmentsAmount.setVisible(true);
					fragmentsAmount.setText(String.valueOf(curiosity.amazingFragments.get().amount));
				}
				speciesRarityView.unbindSafe();
				speciesRarityView.bind(curiosity.species);
				species.setVisible(true);
				itemTitle.setText(getComponentMessageFormatted("fragmentsTitle", curiosity.species.getName()));
				break;
				
			default:
				break;
		}

	}
	
	/**
	 * Reveals the blueprint icon and amount from the obj adapter, plus the blueprint cover. The
	 * title is built from the building name, so building must be non-null here.
	 */
	public void showDecoration(CuriositySlot curiosity){
		obj.bpIcon.setVisible(true);
		obj.bpAmount.setVisible(true);
		itemTitle.setText(getComponentMessageFormatted("decorationTitle", curiosity.building.getName()));
		objBpCover.setVisible(true);
	}
	
	
	public void buyButtonClick() {
		// The slot handles the purchase itself; this view only closes the dialog afterwards.
		model.onClick();
		hideParentDialog();
	}
	
	/**
	 * Supplies the info for the ".objInfo" bindings. Avatars and amazing species return null, so
	 * the obj-bound widgets get no object for them. Habitats return info built or fetched from the
	 * building skin. Every other type returns the slot's obj value.
	 */
	public ObjInfo getObjInfo(){
		if (model == null) {
			return null;
		}
		
		switch (model.getType()) {
		case avatars:
			return null;
		case speciesAmazing:
			return null;
		case habitats:
			return model.manager.zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(model.buildingSkin);
		default:
			return model.obj.get();
		}
	}
	
	/**
	 * Resolves the species behind a habitat skin through its sourceObjectId. Returns null when
	 * there is no skin, no source id, or no matching species.
	 */
	public SpeciesInfo getHabitatSpecies(){
		if (model.buildingSkin != null) {
			String sourceObjectId = model.buildingSkin.sourceObjectId;
			if (sourceObjectId != null) {
				SpeciesInfo speciesInfo = model.manager.zoo.speciesApi.findSpeciesInfo(sourceObjectId);
				if (speciesInfo != null) {
					return speciesInfo;
				}
			}
		}
		return null;
	}
}
